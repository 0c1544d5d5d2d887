/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for the model
 * CafeReader: the model's stored-field accessors.
 */
package io.realm;

public interface CafeReaderRealmProxyInterface {
    String realmGet$cafeUrl();
    void realmSet$cafeUrl(String cafeUrl);
}
