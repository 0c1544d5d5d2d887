/*
 * Stand-in for Realm Java's io.realm.RealmObject (Realm's native core does not run on a JVM).
 * A managed object is one that a Realm's in-memory store holds; see Realm.
 */
package io.realm;

public abstract class RealmObject {
    /** The Realm whose store holds this object; null while the object is unmanaged. */
    transient Realm realm;

    /** Removes this object from its Realm, and from every list of a stored object that links it. */
    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("This object is not managed by a Realm or was deleted");
        }
        realm.delete(this);
    }
}
