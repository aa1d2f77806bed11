/*
 * Static helpers over Realm's default instance insert, upsert, read and delete objects of any
 * RealmObject type, with single-item and list forms for the writes. Every method opens its own
 * instance, does one unit of work and closes it in finally, so callers never hold a Realm. Reads
 * copy the results out with copyFromRealm so they stay usable after the close. Every exception is
 * swallowed: writes fail silently, and reads fall back to an empty list or null.
 */
package com.gardatra.lovememory.services.data;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;

public class RealmService {
    public RealmService() {
    }

    public static <T extends RealmObject> void insert(T value) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            try {
                realm.beginTransaction();
            } catch (Exception e) {
                // Failure to begin is ignored; the copy is still attempted
            }
            realm.copyToRealm(value);
            // If beginTransaction failed, the copy or this commit throws, and the outer catch ends
            // the call silently.
            realm.commitTransaction();
        } catch (Exception e) {

        } finally {
            // Closing in finally releases the instance whether the work succeeded or threw.
            if (realm != null && !realm.isClosed()) realm.close();
        }
    }

    public static <T extends RealmObject> void insert(ArrayList<T> values) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            try {
                realm.beginTransaction();
            } catch (Exception e) {
                // Failure to begin is ignored; the copy is still attempted
            }
            realm.copyToRealm(values);
            realm.commitTransaction();
        } catch (Exception e) {

        } finally {
            if (realm != null && !realm.isClosed()) realm.close();
        }
    }

    public static <T extends RealmObject> void insertOrUpdate(T value) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            try {
                realm.beginTransaction();
            } catch (Exception e) {
                // Failure to begin is ignored; the copy is still attempted
            }
            // copyToRealmOrUpdate replaces an existing object that has the same primary key, where
            // copyToRealm would fail on it.
            realm.copyToRealmOrUpdate(value);
            realm.commitTransaction();
        } catch (Exception e) {

        } finally {
            if (realm != null && !realm.isClosed()) realm.close();
        }
    }

    public static <T extends RealmObject> void insertOrUpdate(ArrayList<T> values) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            try {
                realm.beginTransaction();
            } catch (Exception e) {
                // Failure to begin is ignored; the copy is still attempted
            }
            realm.copyToRealmOrUpdate(values);
            realm.commitTransaction();
        } catch (Exception e) {

        } finally {
            if (realm != null && !realm.isClosed()) realm.close();
        }
    }

    public static <T extends RealmObject> ArrayList<T> getAll(Class<T> kls) {
        ArrayList<T> results = new ArrayList<T>();

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // copyFromRealm detaches the results; managed objects would become unusable once
            // finally closes the instance.
            results.addAll(realm.copyFromRealm(realm.where(kls).findAll()));
        } catch (Exception e) {

        } finally {
            if (realm != null && !realm.isClosed()) realm.close();
        }
        return results;
    }

    public static <T extends RealmObject> T get(String id, Class<T> kls) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // Lookup is by a field named "id". The copy is taken before finally closes the
            // instance, so the caller gets a detached object. Any exception, whether from the
            // query or the copy, ends in the null below.
            return realm.copyFromRealm(realm.where(kls).equalTo("id", id).findFirst());
        } catch (Exception e) {

        } finally {
            if (realm != null && !realm.isClosed()) realm.close();
        }
        return null;
    }

    public static <T extends RealmObject> void delete(String id, Class<T> kls) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // The query runs outside the transaction, and executeTransaction then opens and
            // commits a transaction around the delete. If no row matches, item is null and the
            // throw lands in the inner catch, so nothing is deleted.
            T item = realm.where(kls).equalTo("id", id).findFirst();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        item.deleteFromRealm();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {

        } finally {
            if (realm != null && !realm.isClosed()) realm.close();
        }
    }

    public static <T extends RealmObject> void deleteAll(Class<T> kls) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // Every object of the class is selected; an empty result deletes nothing, and the
            // transaction still commits.
            RealmResults<T> results = realm.where(kls).findAll();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        results.deleteAllFromRealm();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {

        } finally {
            if (realm != null && !realm.isClosed()) realm.close();
        }
    }
}
