/*
 * Keeps one string value in a private SharedPreferences file, with a boolean marker saying whether
 * it was stored. createWaterSession writes both and commits. isWaterData reads the marker, and
 * getWaterDetails returns the value in a map, or null. clearWater wipes the whole file. One Editor
 * is created in the constructor and reused by every write.
 */
package com.minetra.remindme;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class LastHourSession {

    // Preference key marking that a value is stored
    private static final String IS_WATER_ID= "last hour";
    /**
     * Used both as the preference key and as the key in the map that getWaterDetails returns.
     */
    public static final String KEY_LASTHOUR= "water";
    // Shared Preferences reference
    SharedPreferences pref;

    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREFER_NAME = "Remind me hour";
    public LastHourSession(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Store the last hour value
     * */
    public void createWaterSession(String water) {

        editor.putBoolean(IS_WATER_ID, true);
        editor.putString(KEY_LASTHOUR, water);
        // commit writes synchronously; its boolean result is ignored.
        editor.commit();
    }

    public HashMap<String, String> getWaterDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        // Null when nothing has been stored yet or after clearWater.
        user.put(KEY_LASTHOUR, pref.getString(KEY_LASTHOUR, null));
        return user;
    }

    public void clearWater(){
        // Removes every key in this preference file, including the marker, so isWaterData returns
        // false afterwards.
        editor.clear();
        editor.commit();
    }

    // whether a last hour value is stored
    public boolean isWaterData(){
        return pref.getBoolean(IS_WATER_ID, false);
    }
}
