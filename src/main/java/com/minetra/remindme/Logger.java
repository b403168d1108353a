/*
 * Static wrappers around android.util.Log that all share one tag and put the caller-supplied class
 * name before each message. LOGGING is true, so every call is logged.
 */
package com.minetra.remindme;

import android.util.Log;

public class Logger {
    private static final String TAG = "Countdown Timer: ";
    private static final boolean LOGGING = true;

    public static void i(String className, String message) {
        if (LOGGING)
            Log.i(TAG, className + " - " + message);
    }

    public static void d(String className, String message) {
        if (LOGGING)
            Log.d(TAG, className + " - " + message);
    }

    public static void v(String className, String message) {
        if (LOGGING)
            Log.v(TAG, className + " - " + message);
    }

    /**
     * The exception is passed through, so Log.e records its stack trace along with the message.
     */
    public static void e(String className, String message, Exception e) {
        if (LOGGING)
            Log.e(TAG, className + " - " + message, e);
    }
}
