// Stands in for io.realm.RealmResults of Realm Java: the rows a query matches, as a List. Like
// Realm's results it is live: size() and get() run the query again, so rows added, changed or
// deleted later show up (adapters holding one results object stay current). get() hands back the
// stored rows themselves, so setters called in a transaction change the stored data.
package io.realm;

import java.util.AbstractList;

public class RealmResults<E> extends AbstractList<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int location) {
        return query.matches().get(location);
    }

    @Override
    public int size() {
        return query.matches().size();
    }

    /** Deletes the row at this position from the Realm. */
    public void deleteFromRealm(int location) {
        Realm.checkInTransaction();
        Realm.delete(get(location));
    }

    /** Deletes every matching row from the Realm; true when there was any. */
    public boolean deleteAllFromRealm() {
        Realm.checkInTransaction();
        boolean any = false;
        for (Object row : query.matches()) {
            Realm.delete(row);
            any = true;
        }
        return any;
    }
}
