/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for the model
 * PriorityEntry: the model's stored-field accessors.
 */
package io.realm;

public interface PriorityEntryRealmProxyInterface {
    int a();
    void a(int value);
    String b();
    void a(String value);
}
