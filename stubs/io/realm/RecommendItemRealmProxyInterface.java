/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for the model
 * RecommendItem: the model's stored-field accessors.
 */
package io.realm;

public interface RecommendItemRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String value);
    int realmGet$priority();
    void realmSet$priority(int value);
    String realmGet$circle();
    void realmSet$circle(String value);
    String realmGet$closeUp();
    void realmSet$closeUp(String value);
    String realmGet$closeDown();
    void realmSet$closeDown(String value);
    String realmGet$link();
    void realmSet$link(String value);
    String realmGet$linkReferrer();
    void realmSet$linkReferrer(String value);
    String realmGet$prefix();
    void realmSet$prefix(String value);
    int realmGet$showNetworkCondition();
    void realmSet$showNetworkCondition(int value);
    int realmGet$thresholdAppsCount();
    void realmSet$thresholdAppsCount(int value);
    String realmGet$format();
    void realmSet$format(String value);
    int realmGet$num();
    void realmSet$num(int value);
    String realmGet$zipFileName();
    void realmSet$zipFileName(String value);
    RealmList realmGet$wordGroups();
    void realmSet$wordGroups(RealmList value);
    RealmList realmGet$tapWords();
    void realmSet$tapWords(RealmList value);
    RealmList realmGet$ips();
    void realmSet$ips(RealmList value);
    int realmGet$showMode();
    void realmSet$showMode(int value);
}
