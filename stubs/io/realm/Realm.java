// Stand-in for the Realm library: an in-process object store, emptied at init and kept for the
// process's life. Objects are copied field by field in and out and keyed by their @PrimaryKey field.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every stored object in one static map shared by all instances, and init empties it,
 * whereas Realm keeps its data on disk across launches. Writes copy each object into the map by
 * reflection, and reads return fresh copies tagged with this instance and the key. Changing a
 * returned object's fields therefore never reaches the store, unlike Realm's live managed objects,
 * and query results are fixed snapshots rather than auto-updating.
 */
public class Realm {
    // Per model class, the stored copies by primary key, in insertion order.
    private static final Map<Class<?>, LinkedHashMap<Object, RealmObject>> STORE = new HashMap<>();

    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static void init(Context context) {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    // One store and no schema versions: there is nothing to configure.
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    // Writes apply at once and never half-way, so a transaction only brackets them.
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        List<E> list = new ArrayList<>();
        list.add(object);
        return copyToRealm(list).get(0);
    }

    /**
     * No open write transaction is needed here, while Realm throws IllegalStateException when
     * writing outside one.
     */
    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        synchronized (STORE) {
            for (E object : objects) {
                if (table(object.getClass()).containsKey(keyOf(object))) {
                    throw new IllegalArgumentException("Primary key value already exists: " + keyOf(object));
                }
            }
            return copyToRealmOrUpdate(objects);
        }
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        List<E> list = new ArrayList<>();
        list.add(object);
        return copyToRealmOrUpdate(list).get(0);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        synchronized (STORE) {
            for (E object : objects) {
                Object key = keyOf(object);
                table(object.getClass()).put(key, copy(object));
                managed.add(managed(object, key));
            }
        }
        return managed;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * An unmanaged object is copied as well, whereas Realm rejects it with
     * IllegalArgumentException.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        return copy(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        if (objects == null) throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        List<E> copies = new ArrayList<>();
        for (E object : objects) copies.add(copyFromRealm(object));
        return copies;
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> RealmResults<E> find(Class<E> clazz, List<String> fields, List<Object> values, boolean firstOnly) {
        RealmResults<E> results = new RealmResults<>();
        try {
            synchronized (STORE) {
                for (Map.Entry<Object, RealmObject> entry : table(clazz).entrySet()) {
                    boolean match = true;
                    for (int i = 0; i < fields.size() && match; i++) {
                        Object value = field(clazz, fields.get(i)).get(entry.getValue());
                        match = value == null ? values.get(i) == null : value.equals(values.get(i));
                    }
                    if (match) {
                        results.add(managed((E) entry.getValue(), entry.getKey()));
                        if (firstOnly) break;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return results;
    }

    void remove(Class<?> clazz, Object key) {
        synchronized (STORE) {
            table(clazz).remove(key);
        }
    }

    private <E extends RealmObject> E managed(E stored, Object key) {
        E copy = copy(stored);
        copy.realm = this;
        copy.key = key;
        return copy;
    }

    private static LinkedHashMap<Object, RealmObject> table(Class<?> clazz) {
        LinkedHashMap<Object, RealmObject> table = STORE.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            STORE.put(clazz, table);
        }
        return table;
    }

    private static Object keyOf(RealmObject object) {
        try {
            for (Class<?> k = object.getClass(); k != RealmObject.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (f.isAnnotationPresent(PrimaryKey.class)) {
                        f.setAccessible(true);
                        return f.get(object);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException(object.getClass().getName() + " has no primary key");
    }

    private static Field field(Class<?> clazz, String name) {
        for (Class<?> k = clazz; k != RealmObject.class; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + name);
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E source) {
        try {
            E copy = (E) source.getClass().getDeclaredConstructor().newInstance();
            for (Class<?> k = source.getClass(); k != RealmObject.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) continue;
                    f.setAccessible(true);
                    f.set(copy, f.get(source));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
