// Stand-in for Realm (io.realm): an in-memory object store that lives as long as the process.
// Objects are kept per class, keyed by their @PrimaryKey field (read by reflection). insertOrUpdate
// stores a copy, or copies the fields onto the stored object with the same key; createObject and
// the query results hand out the stored objects themselves, so changing them changes the store.
// Writes take effect at once (there is no rollback); they must happen inside a transaction.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every Realm shares the static TABLES, so data outlives close() and each getDefaultInstance()
 * call, but nothing is written to disk: unlike the library, a restarted process starts empty.
 */
public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Guards the tables; the app reads and writes from the main thread and handler threads. */
    static final Object LOCK = new Object();

    /** Key used for a stored object whose primary key is null. */
    private static final Object NULL_KEY = new Object();

    /** Stored objects per class, in insertion order, keyed by primary key. */
    private static final Map<Class<?>, LinkedHashMap<Object, Object>> TABLES = new HashMap<>();

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private boolean closed;
    private boolean inTransaction;

    private Realm() {
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (applicationContext == null || defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // A new instance on each call, usable from any thread; the library returns a
        // reference-counted instance confined to the calling thread, which throws when used from
        // another one.
        return new Realm();
    }

    @Override
    public void close() {
        // Closing inside a write transaction cancels it.
        inTransaction = false;
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        inTransaction = false;
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            // Only the flag is reset: changes the transaction already made stay in the store,
            // while the library cancels the transaction and rolls them back.
            inTransaction = false;
            throw e;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void insertOrUpdate(RealmObject object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        synchronized (LOCK) {
            store(object);
        }
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        checkInTransaction();
        synchronized (LOCK) {
            for (RealmObject object : objects) {
                if (object == null) {
                    throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
                }
                store(object);
            }
        }
    }

    /** Returns detached copies, so later changes to them do not reach the store. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkOpen();
        List<E> copies = new ArrayList<>();
        if (realmObjects == null) {
            return copies;
        }
        synchronized (LOCK) {
            for (E object : realmObjects) {
                // copyOf copies field references only, so lists and linked objects stay shared
                // with the store, unlike the library's deep copy; it also copies objects that were
                // never stored, which the library rejects.
                copies.add(copyOf(object));
            }
        }
        return copies;
    }

    /** Creates, stores and returns an object whose primary key is primaryKeyValue. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Field keyField = primaryKeyField(clazz);
        if (keyField == null) {
            throw new IllegalStateException(clazz.getSimpleName() + " has no primary key defined.");
        }
        synchronized (LOCK) {
            LinkedHashMap<Object, Object> table = table(clazz);
            Object key = primaryKeyValue == null ? NULL_KEY : primaryKeyValue;
            if (table.containsKey(key)) {
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
            }
            E object = newInstance(clazz);
            try {
                keyField.set(object, primaryKeyValue);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            // The stored object itself is returned, so later field changes reach the store even
            // outside a transaction, where a managed object in the library would throw.
            table.put(key, object);
            return object;
        }
    }

    public void deleteAll() {
        checkInTransaction();
        synchronized (LOCK) {
            // Objects handed out earlier stay usable but no longer belong to the store; in the
            // library they become invalid.
            TABLES.clear();
        }
    }

    // ---- store helpers used by RealmQuery and RealmResults ----

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** The stored objects of a class, in insertion order. */
    @SuppressWarnings("unchecked")
    static <E> List<E> snapshot(Class<E> clazz) {
        synchronized (LOCK) {
            LinkedHashMap<Object, Object> table = TABLES.get(clazz);
            return table == null ? new ArrayList<>() : new ArrayList<>((Collection<E>) table.values());
        }
    }

    /** Removes these stored objects (matched by identity); returns whether any was removed. */
    static boolean remove(Class<?> clazz, Collection<?> objects) {
        boolean removed = false;
        synchronized (LOCK) {
            LinkedHashMap<Object, Object> table = TABLES.get(clazz);
            if (table == null) {
                return false;
            }
            for (Iterator<Object> it = table.values().iterator(); it.hasNext(); ) {
                Object stored = it.next();
                for (Object object : objects) {
                    if (stored == object) {
                        it.remove();
                        removed = true;
                        break;
                    }
                }
            }
        }
        return removed;
    }

    /** The stored field with this name in the class or its superclasses. */
    static Field field(Class<?> clazz, String fieldName) {
        Field field = findField(clazz, fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                    + clazz.getSimpleName() + "'.");
        }
        return field;
    }

    static Object fieldValue(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static LinkedHashMap<Object, Object> table(Class<?> clazz) {
        LinkedHashMap<Object, Object> table = TABLES.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            TABLES.put(clazz, table);
        }
        return table;
    }

    private static void store(RealmObject object) {
        Class<?> clazz = object.getClass();
        LinkedHashMap<Object, Object> table = table(clazz);
        Field keyField = primaryKeyField(clazz);
        if (keyField == null) {
            // Without a primary key every insert adds a new object.
            table.put(new Object(), copyOf(object));
            return;
        }
        Object key;
        try {
            key = keyField.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (key == null) {
            key = NULL_KEY;
        }
        Object stored = table.get(key);
        if (stored == null) {
            table.put(key, copyOf(object));
        } else if (stored != object) {
            copyFields(object, stored);
        }
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Field field : persistedFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Field field : persistedFields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    /** Instance fields declared between the model class and RealmObject, made accessible. */
    private static List<Field> persistedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    @SuppressWarnings("unchecked")
    private static <E> E copyOf(E object) {
        E copy = (E) newInstance(object.getClass());
        copyFields(object, copy);
        return copy;
    }

    private static void copyFields(Object from, Object to) {
        try {
            for (Field field : persistedFields(from.getClass())) {
                field.set(to, field.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create an instance of " + clazz.getName(), e);
        }
    }
}
