package com.minetra.remindme;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Stores the task-service switch state in the "Upcomingtasks" preferences file.
 */
public class SessionTasks {
    // Sharedpref file name
    private static final String PREF_NAME = "Upcomingtasks";
    // All Shared Preferences Keys
    private static final String IS_ACTIVE = "IsLoggedIn";

    // User Tasks (make variable public to access from outside)
    public static final String KEY_TASK = "Tasks";
    // User id (make variable public to access from outside)
    public static final String KEY_USERID = "userid";
    // Shared Pref variables
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public SessionTasks(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    /**
     * IS_ACTIVE is set to true even when "0" is stored, so isTasks only tells whether a value
     * exists. KEY_TASK holds the on/off state.
     */
    public void createTaskServiceSession(String taskActive, String userid) {
        editor.putBoolean(IS_ACTIVE, true);
        editor.putString(KEY_TASK, taskActive);
        editor.putString(KEY_USERID, userid);
        editor.commit();
    }

    /**
     * A key that was never saved comes back as null.
     */
    public HashMap<String, String> getServiceTask() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_TASK, pref.getString(KEY_TASK, null));
        user.put(KEY_USERID, pref.getString(KEY_USERID, null));
        return user;
    }


    /**
     * Clear session details
     */
    public void logoutServiceTasks() {
        // Clearing all task data from Shared Preferences
        editor.clear();
        // Removes every key, including IS_ACTIVE.
        editor.commit();
    }

    // Whether a task service session has been stored
    public boolean isTasks() {
        return pref.getBoolean(IS_ACTIVE, false);
    }
}
