/*
 * Persists a login as three entries in one private SharedPreferences file: a logged-in flag, the
 * name and the email. createUserLoginSession writes all three together, and getUserDetails and
 * isUserLoggedIn read them back. The constructor opens the file and one Editor that every write
 * reuses. Nothing here removes the entries.
 */
package com.minetra.remindme;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the logged-in user's name and email in the "RemindMeLogin" preferences file.
 */
public class UserSessionManager {
    // Sharedpref file name
    private static final String PREF_NAME = "RemindMeLogin";
    // All Shared Preferences Keys
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";
    // Shared Pref variables
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public UserSessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Stores the login. commit() writes at once, so the session is there when the caller moves on.
     */
    public void createUserLoginSession(String name, String email) {
        // The flag goes into the same commit as the details, so isUserLoggedIn turns true only
        // together with the name and email saved beside it.
        editor.putBoolean(IS_USER_LOGIN, true);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_EMAIL, email);
        editor.commit();
    }

    /**
     * Keys "name" and "email"; a value never saved comes back as null.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // The null default is what makes a missing name or email come back as null in the map,
        // rather than being left out.
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        return user;
    }

    // Whether a login has been stored
    public boolean isUserLoggedIn() {
        // Defaults to false when this file has never held a login.
        return pref.getBoolean(IS_USER_LOGIN, false);
    }
}
