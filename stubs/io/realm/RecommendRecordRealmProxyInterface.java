/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for the model
 * RecommendRecord: the model's stored-field accessors.
 */
package io.realm;

public interface RecommendRecordRealmProxyInterface {
    String realmGet$zipFileName();
    void realmSet$zipFileName(String value);
    long realmGet$timeStamp();
    void realmSet$timeStamp(long value);
}
