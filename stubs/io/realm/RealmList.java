/* Stand-in for Realm Java's io.realm.RealmList: a model's list of linked objects (or values). */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
