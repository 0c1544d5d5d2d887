/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for the model
 * RecommendState: the model's stored-field accessors.
 */
package io.realm;

public interface RecommendStateRealmProxyInterface {
    String realmGet$url();
    void realmSet$url(String value);
    int realmGet$leftRetryTimes();
    void realmSet$leftRetryTimes(int value);
    long realmGet$updateTime();
    void realmSet$updateTime(long value);
}
