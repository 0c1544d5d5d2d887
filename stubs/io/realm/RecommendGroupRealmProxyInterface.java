/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for the model
 * RecommendGroup: the model's stored-field accessors.
 */
package io.realm;

public interface RecommendGroupRealmProxyInterface {
    String realmGet$ipId();
    void realmSet$ipId(String value);
    int realmGet$priority();
    void realmSet$priority(int value);
    RealmList realmGet$pic1List();
    void realmSet$pic1List(RealmList value);
    RealmList realmGet$pic2List();
    void realmSet$pic2List(RealmList value);
}
