/*
 * Keeps one process-wide RealmController holding the default Realm, and answers queries for all
 * water settings, medicine rows and general task categories. Callers reach it through with or
 * getInstance, which create the holder on first use; the public constructor, called directly,
 * opens a separate Realm outside the shared holder.
 */
package com.minetra.remindme.Realm;

import android.content.Context;

import com.minetra.remindme.Model.GeneralCategory;
import com.minetra.remindme.Model.GeneralMedicineDetails;
import com.minetra.remindme.Model.GeneralWaterDatails;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * One shared holder of the default Realm. with(...) takes any Context (activity, application,
 * service); getInstance() makes the holder when with(...) has not run yet, so it is never null.
 */
public class RealmController {

    private static RealmController instance;
    /**
     * Opened once in the constructor; every query below runs on this Realm, so results belong to
     * the thread that first created the holder.
     */
    private final Realm realm;

    public RealmController() {
        realm = Realm.getDefaultInstance();
    }

    public static RealmController with(Context context) {
        return getInstance();
    }

    public static synchronized RealmController getInstance() {
        // Together with synchronized, this check makes two threads racing on the first call still
        // create only one holder.
        if (instance == null) {
            instance = new RealmController();
        }
        return instance;
    }

    public Realm getRealm() {
        return realm;
    }

    // All water settings rows
    public RealmResults<GeneralWaterDatails> getDetails() {
        // findAll returns a live RealmResults, empty when no rows are stored, never null.
        return realm.where(GeneralWaterDatails.class).findAll();
    }

    // All medicine rows
    public RealmResults<GeneralMedicineDetails> getMedicineDetails() {
        return realm.where(GeneralMedicineDetails.class).findAll();
    }

    // All general task categories
    public RealmResults<GeneralCategory> getCategoryDetails() {
        return realm.where(GeneralCategory.class).findAll();
    }
}
