/*
 * Specializes RealmModelAdapter for Reminder results, handing the context, results and
 * automaticUpdate flag straight to its constructor.
 */
package com.minetra.remindme.Adapter;

import android.content.Context;

import com.minetra.remindme.Model.Reminder;

import io.realm.RealmResults;

public class RealmRemindersAdaper extends RealmModelAdapter<Reminder> {

    public RealmRemindersAdaper(Context context, RealmResults<Reminder> realmResults,
            boolean automaticUpdate) {
        super(context, realmResults, automaticUpdate);
    }
}
