/*
 * Turns each reminder alarm broadcast into a start of ReminderService, holding a wake lock across
 * the hand-off and passing the alarm's extras along.
 */
package com.minetra.remindme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the reminder alarms. The wake lock is taken here, before the service starts, so the
 * device stays awake until ReminderService has done its work and releases it.
 */
public class OnAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeReminderIntentService.acquireStaticLock(context);
        Intent i = new Intent(context, ReminderService.class);
        // Extras are copied only when present; alarms set by ReminderManager carry none, so the
        // service then starts with a bare intent.
        if (intent.getExtras() != null) {
            i.putExtras(intent.getExtras());
        }
        context.startService(i);
    }
}
