/*
 * Stand-in for the proxy interface that Realm's annotation processor generates for the model
 * PriorityEntry (name as the obfuscated build has it): the model's stored-field accessors.
 */
package io.realm;

public interface x {
    int a();
    void a(int value);
    String b();
    void a(String value);
}
