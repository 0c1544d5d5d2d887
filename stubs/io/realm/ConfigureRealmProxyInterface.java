/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for the model
 * Configure: the model's stored-field accessors.
 */
package io.realm;

public interface ConfigureRealmProxyInterface {
    RealmList realmGet$adCards();
    void realmSet$adCards(RealmList adCards);
    int realmGet$adswitch();
    void realmSet$adswitch(int adswitch);
    int realmGet$configureId();
    void realmSet$configureId(int configureId);
    String realmGet$msg();
    void realmSet$msg(String msg);
    int realmGet$retcode();
    void realmSet$retcode(int retcode);
    RealmList realmGet$taskCards();
    void realmSet$taskCards(RealmList taskCards);
}
