/*
 * Stand-in for Realm Java's io.realm.RealmResults: the managed objects a query found, in order.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds a fixed list of rows, while Realm's results are live and change as the store changes.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(Realm realm, Class<E> clazz, List<E> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, rows);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        final Field field = Realm.field(clazz, fieldName);
        final int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
        List<E> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<E>() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(E lhs, E rhs) {
                Comparable l = (Comparable) Realm.get(lhs, field);
                Comparable r = (Comparable) Realm.get(rhs, field);
                int order = l == null ? (r == null ? 0 : -1) : (r == null ? 1 : l.compareTo(r));
                return sign * order;
            }
        });
        return new RealmResults<>(realm, clazz, sorted);
    }

    public boolean deleteAllFromRealm() {
        realm.checkWritable();
        boolean any = !rows.isEmpty();
        for (E row : new ArrayList<>(rows)) {
            if (row.realm != null) {
                row.deleteFromRealm();
            }
        }
        rows.clear();
        return any;
    }
}
