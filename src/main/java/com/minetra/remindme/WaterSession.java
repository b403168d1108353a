package com.minetra.remindme;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Wraps the "Remind me" SharedPreferences file for water reminder state.
 */
public class WaterSession {
    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREFER_NAME = "Remind me";

    public static final String KEY_WATER = "water";

    // constructor
    public WaterSession(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

  SharedPreferences pref;
    //  water Shared Preferences variables
    private  static final String IS_WATER_PINTENT = "water pintent";

    // Create water session
    public  void createWaterSession(String water){
        // Storing water flag as TRUE
        editor.putBoolean(IS_WATER_PINTENT, true);
        // The flag and the value are written together. commit is synchronous.
        editor.putString(KEY_WATER, water);
        // commit changes
        editor.commit();
    }


    public HashMap<String, String> getWaterDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        // water value
        user.put(KEY_WATER, pref.getString(KEY_WATER, null));
        return user;
    }

    /**
     * Clear session details
     * */
    public void clearWater(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // Clears every key in the "Remind me" file, not only the water keys.
        editor.commit();

        // Redirect user to Login Activity
        Intent i = new Intent(_context, LoginActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        _context.startActivity(i);
    }


    /**
     * Quick check for stored water data
     * **/
    public boolean isWaterData(){
        // false until createWaterSession has run, and again after clearWater.
        return pref.getBoolean(IS_WATER_PINTENT, false);
    }
}
