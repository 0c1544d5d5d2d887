/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for the model
 * PriorityEntry: the model's stored-field accessors.
 */
package io.realm;

public interface PriorityEntryRealmProxyInterface {
    int realmGet$thresholdAppsCount();
    void realmSet$thresholdAppsCount(int value);
    String realmGet$word();
    void realmSet$word(String value);
}
