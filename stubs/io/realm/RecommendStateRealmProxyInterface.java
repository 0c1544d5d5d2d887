/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for the model
 * RecommendState: the model's stored-field accessors.
 */
package io.realm;

public interface RecommendStateRealmProxyInterface {
    String a();
    void a(String value);
    int b();
    void a(int value);
    long c();
    void a(long value);
}
