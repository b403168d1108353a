/*
 * Wraps one Realm result set so a RecyclerView adapter can ask for the row count and for rows by
 * position. Both reads go straight to the results, and no copy is kept.
 */
package com.minetra.remindme.Adapter;

import android.content.Context;

import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * Holds the query results a RealmRecyclerViewAdapater shows. The results are live, so the count
 * and items follow writes made elsewhere; automaticUpdate is kept as passed.
 */
public class RealmModelAdapter<T extends RealmObject> {

    protected Context context;
    protected RealmResults<T> realmResults;
    protected boolean automaticUpdate;

    public RealmModelAdapter(Context context, RealmResults<T> realmResults, boolean automaticUpdate) {
        this.context = context;
        this.realmResults = realmResults;
        this.automaticUpdate = automaticUpdate;
    }

    // A null result set counts as zero rows.
    public int getCount() {
        return realmResults == null ? 0 : realmResults.size();
    }

    public T getItem(int position) {
        // A null result set gives null for any position. Otherwise the position is passed to get
        // unchecked, so it must lie in 0..getCount()-1.
        return realmResults == null ? null : realmResults.get(position);
    }
}
