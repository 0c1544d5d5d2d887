/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for the model
 * TaskCard: the model's stored-field accessors.
 */
package io.realm;

public interface TaskCardRealmProxyInterface {
    int realmGet$id();
    void realmSet$id(int id);
    int realmGet$prio();
    void realmSet$prio(int prio);
    int realmGet$type();
    void realmSet$type(int type);
    String realmGet$url();
    void realmSet$url(String url);
    String realmGet$wording();
    void realmSet$wording(String wording);
}
