/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for the model
 * RecommendRecord: the model's stored-field accessors.
 */
package io.realm;

public interface RecommendRecordRealmProxyInterface {
    String a();
    void a(String value);
    long a_();
    void a(long value);
}
