/*
 * Schedules one wake-up alarm per reminder id that sends a broadcast to OnAlarmReceiver at the
 * given calendar time.
 */
package com.minetra.remindme;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Sets the water reminder alarms. Each alarm is a one-shot broadcast to OnAlarmReceiver whose
 * request code is the reminder id, so WaterActivity can cancel it with the same PendingIntent.
 */
public class ReminderManager {

    private Context mContext;
    private AlarmManager mAlarmManager;

    public ReminderManager(Context context) {
        mContext = context;
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void setReminder(long id, Calendar when) {
        Intent i = new Intent(mContext, OnAlarmReceiver.class);
        // The intent carries no extras, so the id only tells the PendingIntents apart; setting an
        // id that still has a pending alarm reuses that PendingIntent, and AlarmManager replaces
        // the earlier alarm.
        PendingIntent pi = PendingIntent.getBroadcast(mContext, (int) id, i, PendingIntent.FLAG_ONE_SHOT);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), pi);
    }
}
