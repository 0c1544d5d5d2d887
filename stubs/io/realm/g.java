/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for the model
 * CafeReader (name as the obfuscated build has it): the model's stored-field accessors.
 */
package io.realm;

public interface g {
    String realmGet$cafeUrl();
    void realmSet$cafeUrl(String cafeUrl);
}
