/*
 * Base for RecyclerView adapters over Realm objects: a subclass is handed a RealmModelAdapter
 * through setRealmAdapter and reads its rows by position through getItem, which forwards to it.
 */
package com.minetra.remindme.Adapter;

import android.support.v7.widget.RecyclerView;

import io.realm.RealmObject;

/**
 * A RecyclerView adapter whose rows come from a RealmModelAdapter; subclasses bind the views.
 * Until setRealmAdapter is called getRealmAdapter() is null.
 */
public abstract class RealmRecyclerViewAdapater<T extends RealmObject> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RealmModelAdapter<T> realmAdapter;

    /**
     * Forwards with no null check, so this must run only after setRealmAdapter has been called.
     */
    public T getItem(int position) {
        return realmAdapter.getItem(position);
    }

    public RealmModelAdapter<T> getRealmAdapter() {
        return realmAdapter;
    }

    /**
     * Swapping the held adapter does not refresh the list; callers follow it with
     * notifyDataSetChanged, as DocumentsActivity does.
     */
    public void setRealmAdapter(RealmModelAdapter<T> realmAdapter) {
        this.realmAdapter = realmAdapter;
    }
}
