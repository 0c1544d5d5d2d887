/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for the model
 * AppGroup: the model's stored-field accessors.
 */
package io.realm;

public interface AppGroupRealmProxyInterface {
    RealmList a();
    void a(RealmList value);
    int b();
    void a(int value);
}
