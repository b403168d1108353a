/*
 * Reports whether the device has a usable network connection, judged from the active network that
 * ConnectivityManager returns.
 */
package com.minetra.remindme;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The connection check the activities carry as their own isInternet(), for the classes that have none.
 */
public class InternetUtility {

    public static boolean isInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, and the first test catches that before any other
        // call.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Counts as online only when the active network reports both available and connected.
        return netInfo != null && netInfo.isConnectedOrConnecting()
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected();
    }
}
