/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for the model
 * RecommendGroup: the model's stored-field accessors.
 */
package io.realm;

public interface RecommendGroupRealmProxyInterface {
    String a();
    void a(String value);
    int b();
    void a(int value);
    RealmList c();
    void a(RealmList value);
    RealmList d();
    void b(RealmList value);
}
