// Stands in for io.realm.Realm of Realm Java (the 0.89-era API), whose native library has no JVM
// build. It keeps the rows in memory: one store per model class, shared by every instance, each
// row keyed by its @PrimaryKey field and kept in insertion order. Fields are read and written by
// reflection. Only the members the app calls are here.
package io.realm;

import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    // model class -> (primary key -> stored row); also the lock for every read and write
    static final Map<Class<?>, LinkedHashMap<Object, RealmObject>> STORE = new HashMap<>();

    // Realm allows writes only inside a write transaction of the calling thread
    private static final ThreadLocal<Boolean> IN_TRANSACTION = new ThreadLocal<>();

    private boolean closed;

    public static Realm getDefaultInstance() {
        // This returns a new instance on every call, each with its own closed flag, whereas Realm
        // returns the thread's cached instance and counts the opens.
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        // This works on a closed instance here, unlike Realm, whose where throws
        // IllegalStateException once the instance is closed.
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
        // There is no check for a transaction that is already open, whereas Realm throws
        // IllegalStateException on a nested beginTransaction. The flag belongs to the thread and
        // is shared by every instance.
        IN_TRANSACTION.set(true);
    }

    public void commitTransaction() {
        // This ends the transaction even when none was begun, whereas Realm throws
        // IllegalStateException when there is no write transaction to commit.
        IN_TRANSACTION.set(false);
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Stores a copy of the object; an existing row with the same primary key is an error. */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        synchronized (STORE) {
            Object key = primaryKey(object);
            if (rows(object.getClass()).containsKey(key)) {
                throw new IllegalArgumentException("Primary key value already exists: " + key);
            }
            E copy = copyOf(object);
            rows(object.getClass()).put(key, copy);
            return copy;
        }
    }

    /** Stores a copy of the object, replacing the row with the same primary key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        synchronized (STORE) {
            E copy = copyOf(object);
            rows(object.getClass()).put(primaryKey(object), copy);
            return copy;
        }
    }

    /**
     * For each JSON object: finds the row with its primary key (or makes a new one) and sets
     * every field named by a key of the object. Keys without a field are skipped.
     */
    public <E extends RealmObject> void createOrUpdateAllFromJson(Class<E> clazz, JSONArray json) {
        checkInTransaction();
        Field keyField = primaryKeyField(clazz);
        try {
            synchronized (STORE) {
                for (int i = 0; i < json.length(); i++) {
                    JSONObject item = json.getJSONObject(i);
                    Object key = fromJson(item.get(keyField.getName()), keyField.getType());
                    RealmObject row = rows(clazz).get(key);
                    if (row == null) {
                        row = newInstance(clazz);
                    }
                    Iterator<String> names = item.keys();
                    while (names.hasNext()) {
                        String name = names.next();
                        Field field = findField(clazz, name);
                        if (field != null) {
                            field.set(row, fromJson(item.get(name), field.getType()));
                        }
                    }
                    rows(clazz).put(key, row);
                }
            }
        } catch (JSONException | IllegalAccessException e) {
            throw new RuntimeException("Could not map Json", e);
        }
    }

    static void checkInTransaction() {
        if (!Boolean.TRUE.equals(IN_TRANSACTION.get())) {
            throw new IllegalStateException(
                    "Changing Realm data can only be done from inside a transaction.");
        }
    }

    static LinkedHashMap<Object, RealmObject> rows(Class<?> clazz) {
        LinkedHashMap<Object, RealmObject> rows = STORE.get(clazz);
        if (rows == null) {
            rows = new LinkedHashMap<>();
            STORE.put(clazz, rows);
        }
        return rows;
    }

    /** Removes the stored row itself (its key may have been changed through a setter). */
    static void delete(Object row) {
        synchronized (STORE) {
            rows(row.getClass()).values().remove(row);
        }
    }

    /** The non-static fields of the class and its superclasses, made accessible. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field findField(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
    }

    private static Object primaryKey(RealmObject object) {
        return get(primaryKeyField(object.getClass()), object);
    }

    @SuppressWarnings("unchecked")
    private static <E> E copyOf(E object) {
        E copy = (E) newInstance(object.getClass());
        for (Field field : fields(object.getClass())) {
            try {
                field.set(copy, field.get(object));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return copy;
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }

    /** Converts a JSON value to the field's type: numbers and booleans may come as strings. */
    private static Object fromJson(Object value, Class<?> type) {
        if (value == JSONObject.NULL) {
            return null;
        }
        String text = String.valueOf(value);
        if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        }
        if (type == String.class) {
            return text;
        }
        return value;
    }
}
