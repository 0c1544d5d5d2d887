/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for the model
 * AdCard: the model's stored-field accessors.
 */
package io.realm;

public interface AdCardRealmProxyInterface {
    int realmGet$cardType();
    void realmSet$cardType(int cardType);
    int realmGet$id();
    void realmSet$id(int id);
    String realmGet$picurl();
    void realmSet$picurl(String picurl);
    String realmGet$url();
    void realmSet$url(String url);
    String realmGet$wording();
    void realmSet$wording(String wording);
}
