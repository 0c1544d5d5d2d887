/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for the model
 * AppGroup: the model's stored-field accessors.
 */
package io.realm;

public interface AppGroupRealmProxyInterface {
    RealmList realmGet$words();
    void realmSet$words(RealmList value);
    int realmGet$thresholdAppsCount();
    void realmSet$thresholdAppsCount(int value);
}
