// Stand-in for Realm (io.realm): a query over the in-memory store. Conditions compare the named
// field (read by reflection) of each stored object; all conditions must hold.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object object);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        // Dotted paths into linked objects, which the library follows, fail here as unknown
        // fields.
        final Field field = Realm.field(clazz, fieldName);
        conditions.add(object -> {
            Object fieldValue = Realm.fieldValue(object, field);
            return value == null ? fieldValue == null : value.equals(fieldValue);
        });
        return this;
    }

    public RealmQuery<E> beginsWith(String fieldName, final String value) {
        final Field field = Realm.field(clazz, fieldName);
        conditions.add(object -> {
            Object fieldValue = Realm.fieldValue(object, field);
            return fieldValue instanceof String && value != null && ((String) fieldValue).startsWith(value);
        });
        return this;
    }

    /** The matching stored objects at the time of the call, in insertion order. */
    public RealmResults<E> findAll() {
        realm.checkOpen();
        List<E> matches = new ArrayList<>();
        for (E object : Realm.snapshot(clazz)) {
            if (matchesAll(object)) {
                matches.add(object);
            }
        }
        // Fixed at this call; the library's RealmResults update live as the store changes.
        return new RealmResults<>(realm, clazz, matches);
    }

    public E findFirst() {
        realm.checkOpen();
        for (E object : Realm.snapshot(clazz)) {
            if (matchesAll(object)) {
                return object;
            }
        }
        return null;
    }

    private boolean matchesAll(Object object) {
        for (Condition condition : conditions) {
            if (!condition.matches(object)) {
                return false;
            }
        }
        return true;
    }
}
