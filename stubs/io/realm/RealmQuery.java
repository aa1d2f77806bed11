// Stand-in for the Realm library: field equality queries over the in-memory store.
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes equality conditions to Realm.find; unlike Realm, bad field names fail there, not in
 * equalTo.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        return realm.find(clazz, fields, values, false);
    }

    public E findFirst() {
        RealmResults<E> results = realm.find(clazz, fields, values, true);
        return results.isEmpty() ? null : results.get(0);
    }
}
