// Stand-in for Realm (io.realm): a read-only list of stored objects returned by a query. It is a
// snapshot taken when the query ran; the elements are the stored objects themselves.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> items;

    RealmResults(Realm realm, Class<E> clazz, List<E> items) {
        this.realm = realm;
        this.clazz = clazz;
        this.items = items;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** A new results list ordered by the named field; null values come first in ascending order. */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        realm.checkOpen();
        final Field field = Realm.field(clazz, fieldName);
        List<E> sorted = new ArrayList<>(items);
        Comparator<E> comparator = (a, b) -> compareValues(Realm.fieldValue(a, field), Realm.fieldValue(b, field));
        Collections.sort(sorted, sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator);
        return new RealmResults<>(realm, clazz, sorted);
    }

    /** Deletes these objects from the store; the list is empty afterwards. */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        boolean removed = Realm.remove(clazz, items);
        items.clear();
        return removed;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable) a).compareTo(b);
    }
}
