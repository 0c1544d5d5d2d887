/*
 * Stand-in for Realm Java's io.realm.RealmQuery: conditions on the model's field names, joined by
 * AND, with or() between groups of them, over a table or over earlier results.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private interface Condition {
        boolean matches(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> source;
    private final List<List<Object[]>> groups = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz, List<E> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
        groups.add(new ArrayList<Object[]>());
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        return add(fieldName, new Condition() {
            public boolean matches(Object field) {
                return value == null ? field == null : value.equals(field);
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, final Integer value) {
        return add(fieldName, new Condition() {
            public boolean matches(Object field) {
                // A null value throws NullPointerException here, while Realm's equalTo matches
                // rows whose field is null.
                return field != null && ((Number) field).longValue() == value.longValue();
            }
        });
    }

    public RealmQuery<E> lessThan(String fieldName, final long value) {
        return add(fieldName, new Condition() {
            public boolean matches(Object field) {
                return ((Number) field).longValue() < value;
            }
        });
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<Object[]>());
        return this;
    }

    public RealmResults<E> findAll() {
        realm.checkOpen();
        // The rows are copied into a fixed list now, while Realm's RealmResults are live and
        // follow later writes to the store.
        List<E> found = new ArrayList<>();
        synchronized (realm.tables) {
            for (E row : source) {
                if (row.realm != null && matches(row)) {
                    Realm.bind(row, realm, new java.util.IdentityHashMap<Object, Object>());
                    found.add(row);
                }
            }
        }
        return new RealmResults<>(realm, clazz, found);
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    private RealmQuery<E> add(String fieldName, Condition condition) {
        groups.get(groups.size() - 1).add(new Object[] {Realm.field(clazz, fieldName), condition});
        return this;
    }

    private boolean matches(E row) {
        for (List<Object[]> group : groups) {
            boolean all = true;
            for (Object[] term : group) {
                all &= ((Condition) term[1]).matches(Realm.get(row, (java.lang.reflect.Field) term[0]));
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
