// Stands in for io.realm.RealmQuery of Realm Java: the conditions of a query on one model class,
// matched against the stand-in Realm's in-memory rows. Only the members the app calls are here.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmQuery<E> {

    private final Class<E> clazz;
    // field -> value it must equal
    private final Map<Field, Object> conditions = new LinkedHashMap<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        Field field = Realm.findField(clazz, fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        }
        // A second equalTo on the same field replaces the first condition, whereas Realm ANDs
        // both, so equalTo("id", 1).equalTo("id", 2) matches rows with id 2 here but nothing in
        // Realm.
        conditions.put(field, value);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /** The first matching row, or null when none matches. */
    public E findFirst() {
        List<E> rows = matches();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The stored rows that match now, in insertion order. */
    @SuppressWarnings("unchecked")
    List<E> matches() {
        List<E> result = new ArrayList<>();
        synchronized (Realm.STORE) {
            for (Object row : Realm.rows(clazz).values()) {
                if (matches(row)) {
                    result.add((E) row);
                }
            }
        }
        return result;
    }

    private boolean matches(Object row) {
        for (Map.Entry<Field, Object> condition : conditions.entrySet()) {
            Object actual = Realm.get(condition.getKey(), row);
            Object wanted = condition.getValue();
            boolean equal = actual instanceof Number && wanted instanceof Number
                    ? ((Number) actual).longValue() == ((Number) wanted).longValue()
                    : actual == null ? wanted == null : actual.equals(wanted);
            if (!equal) {
                return false;
            }
        }
        return true;
    }
}
