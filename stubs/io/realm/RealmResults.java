// Stand-in for the Realm library: a list of managed copies returned by a query.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    RealmResults() {
    }

    public boolean deleteAllFromRealm() {
        boolean deleted = !isEmpty();
        for (E item : this) item.deleteFromRealm();
        clear();
        return deleted;
    }
}
