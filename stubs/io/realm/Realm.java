/*
 * Stand-in for Realm Java's io.realm.Realm (Realm's native core does not run on a JVM).
 * A small working object store kept in memory for the life of the process, one per realm name:
 * each model class has a table of managed objects. Writes need a transaction, as in Realm;
 * copyToRealm stores a deep copy, copyFromRealm hands back a detached deep copy, and a deleted
 * object is also unlinked from the lists of the stored objects that hold it.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Map<Class<?>, List<RealmObject>>> STORES = new HashMap<>();

    final Map<Class<?>, List<RealmObject>> tables;
    private boolean inTransaction;
    private boolean closed;

    private Realm(Map<Class<?>, List<RealmObject>> tables) {
        this.tables = tables;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            Map<Class<?>, List<RealmObject>> tables = STORES.get(configuration.name);
            if (tables == null) {
                tables = new HashMap<>();
                STORES.put(configuration.name, tables);
            }
            // Each call makes a new instance with its own transaction and closed flags over the
            // shared tables; Realm hands a thread one reference-counted cached instance.
            return new Realm(tables);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        synchronized (tables) {
            // The query gets a snapshot of the rows taken now, so later writes escape it; Realm
            // evaluates a query when it runs.
            return new RealmQuery<>(this, clazz, new ArrayList<E>(table(clazz)));
        }
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        // Nothing blocks here, so two instances can be in a write at once; Realm's
        // beginTransaction waits for other threads' write transactions to end.
        inTransaction = true;
    }

    public void commitTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        // Writes went straight into the shared tables, so commit only clears the flag; Realm makes
        // them visible to other threads only at commit.
        inTransaction = false;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkWritable();
        Field key = primaryKey(object.getClass());
        if (key != null && findByKey(object.getClass(), key, get(object, key)) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + get(object, key));
        }
        synchronized (tables) {
            return copy(object, this, new IdentityHashMap<Object, Object>());
        }
    }

    /** Updates the stored object with the same primary key, or adds the object when there is none. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkWritable();
        Field key = primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key");
        }
        synchronized (tables) {
            RealmObject stored = findByKey(object.getClass(), key, get(object, key));
            if (stored == null) {
                return copy(object, this, new IdentityHashMap<Object, Object>());
            }
            IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
            done.put(object, stored);
            copyFields(object, stored, this, done);
            @SuppressWarnings("unchecked")
            E result = (E) stored;
            return result;
        }
    }

    /**
     * Any object is copied, stored or not; Realm throws IllegalArgumentException for an object it
     * does not manage.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        checkOpen();
        synchronized (tables) {
            return copy(object, null, new IdentityHashMap<Object, Object>());
        }
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        checkOpen();
        ArrayList<E> copies = new ArrayList<>();
        synchronized (tables) {
            IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
            for (E object : objects) {
                copies.add(copy(object, null, done));
            }
        }
        return copies;
    }

    public void close() {
        // Only this instance is marked closed; Realm releases the file once every instance of it
        // is closed.
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Only the closed flag is checked; Realm also throws IllegalStateException when an instance is
     * used on a thread other than the one that opened it.
     */
    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    void checkWritable() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    void delete(RealmObject object) {
        checkWritable();
        synchronized (tables) {
            Iterator<RealmObject> rows = this.<RealmObject>table(object.getClass()).iterator();
            while (rows.hasNext()) {
                if (rows.next() == object) {
                    rows.remove();
                }
            }
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject row : table) {
                    for (Field field : fields(row.getClass())) {
                        Object value = get(row, field);
                        if (value == object) {
                            set(row, field, null);
                        } else if (value instanceof RealmList) {
                            Iterator<?> items = ((RealmList<?>) value).iterator();
                            while (items.hasNext()) {
                                if (items.next() == object) {
                                    items.remove();
                                }
                            }
                        }
                    }
                }
            }
        }
        object.realm = null;
    }

    @SuppressWarnings("unchecked")
    <E> List<E> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return (List<E>) table;
    }

    private RealmObject findByKey(Class<?> clazz, Field key, Object value) {
        synchronized (tables) {
            for (Object row : table(clazz)) {
                Object rowValue = get(row, key);
                if (rowValue == null ? value == null : rowValue.equals(value)) {
                    return (RealmObject) row;
                }
            }
        }
        return null;
    }

    /** A deep copy; managed in {@code target} when it is not null, else detached. */
    @SuppressWarnings("unchecked")
    private static <E> E copy(E source, Realm target, IdentityHashMap<Object, Object> done) {
        if (done.containsKey(source)) {
            return (E) done.get(source);
        }
        if (target != null && ((RealmObject) source).realm != null
                && ((RealmObject) source).realm.tables == target.tables) {
            return source;
        }
        try {
            Constructor<?> constructor = source.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            done.put(source, copy);
            copyFields(source, copy, target, done);
            if (target != null) {
                ((RealmObject) copy).realm = target;
                target.table(copy.getClass()).add(copy);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + source.getClass().getName(), e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void copyFields(Object source, Object copy, Realm target, IdentityHashMap<Object, Object> done) {
        for (Field field : fields(source.getClass())) {
            Object value = get(source, field);
            if (value instanceof RealmObject) {
                value = copy(value, target, done);
            } else if (value instanceof RealmList) {
                RealmList list = new RealmList();
                for (Object item : (RealmList) value) {
                    list.add(item instanceof RealmObject ? copy(item, target, done) : item);
                }
                value = list;
            } else if (value == null && target != null && field.getType() == RealmList.class) {
                value = new RealmList();
            }
            set(copy, field, value);
        }
    }

    /** Hands a found object, and the stored objects it links, to the Realm instance that found it. */
    static void bind(Object object, Realm realm, IdentityHashMap<Object, Object> done) {
        if (!(object instanceof RealmObject) || ((RealmObject) object).realm == null || done.put(object, object) != null) {
            return;
        }
        ((RealmObject) object).realm = realm;
        for (Field field : fields(object.getClass())) {
            Object value = get(object, field);
            for (Object item : value instanceof RealmList ? (RealmList<?>) value : java.util.Collections.singletonList(value)) {
                bind(item, realm, done);
            }
        }
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
