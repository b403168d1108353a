/*
 * Base for reminder services that must finish while the CPU is kept awake. A caller takes the
 * shared partial wake lock through acquireStaticLock before starting the service. onHandleIntent
 * then runs the subclass's doReminderWork on the IntentService worker thread and drops one hold
 * afterwards. One lock object serves every instance; it is created lazily from the application
 * context.
 */
package com.minetra.remindme;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * An IntentService that runs under one static partial wake lock: OnAlarmReceiver acquires it and
 * onHandleIntent releases it once doReminderWork returns.
 */
public abstract class WakeReminderIntentService extends IntentService {

    abstract void doReminderWork(Intent intent);

    public static final String LOCK_NAME_STATIC = "com.minetra.remindme.Static";
    private static PowerManager.WakeLock lockStatic = null;

    public static void acquireStaticLock(Context context) {
        getLock(context).acquire();
    }

    /**
     * Synchronized so that two first callers cannot each build a lock and leave one acquired on an
     * object nobody releases.
     */
    synchronized private static PowerManager.WakeLock getLock(Context context) {
        if (lockStatic == null) {
            PowerManager mgr = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME_STATIC);
            // With reference counting, every acquire needs its own release, so overlapping
            // reminders keep the device awake until the last one's work ends.
            lockStatic.setReferenceCounted(true);
        }
        return lockStatic;
    }

    public WakeReminderIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            doReminderWork(intent);
        } finally {
            // Released even when the work throws, or the device would stay awake.
            if (getLock(this).isHeld()) {
                getLock(this).release();
            }
        }
    }
}
