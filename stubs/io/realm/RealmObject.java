// Stand-in for the Realm library: base of stored models; a managed copy knows its Realm and key.
package io.realm;

public abstract class RealmObject {
    transient Realm realm;
    transient Object key;

    public RealmObject() {
    }

    public final void deleteFromRealm() {
        if (realm == null) throw new IllegalStateException("Object is not managed by a Realm");
        if (realm.isClosed()) throw new IllegalStateException("Realm is closed");
        realm.remove(getClass(), key);
        realm = null;
    }
}
