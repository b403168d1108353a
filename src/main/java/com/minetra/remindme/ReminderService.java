/*
 * Handles a fired water-reminder alarm, as the doReminderWork step of WakeReminderIntentService.
 * It always posts a notification that opens MainActivity. When the alarm lands in the hour stored
 * in LastHourSession, it also rebuilds tomorrow's schedule. The rebuild clears every
 * WaterReminderTimings row and reads the start time, end time and interval hours from
 * GeneralWaterDatails. It then steps from the start by the interval while inside the window,
 * saving a row and setting an alarm through ReminderManager for each slot. The hour of the last
 * slot goes back into LastHourSession, so the next rebuild happens when that day's final reminder
 * fires.
 */
package com.minetra.remindme;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.util.Log;

import com.minetra.remindme.Model.GeneralWaterDatails;
import com.minetra.remindme.Model.WaterReminderTimings;
import com.minetra.remindme.Realm.RealmController;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ReminderService extends WakeReminderIntentService {

    /**
     * Shared by parseDate; every string it reads is built here as a date, a space and a
     * zero-padded "HH:mm" time.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    private Realm realm;
    WaterReminderTimings rWaterReminderTimings;
    LastHourSession sessionLastHour;

    public ReminderService() {
        super("ReminderService");
    }

    @Override
    void doReminderWork(Intent intent) {
        Log.d("ReminderService", "Doing work.");

        // Read fresh on each alarm, so the hour check below sees the value written by the previous
        // rebuild.
        sessionLastHour = new LastHourSession(getApplicationContext());

        // Launch main activity in response to this alarm
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Points the notification sound at the app's raw notification resource, addressed through
        // the package name.
        Uri WaterNotificationSound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification);
        // Every reminder shares this pending intent, so it stays usable after a tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Remind Me")
                .setContentText("Water Reminder")
                .setAutoCancel(true)
                .setVibrate(new long[]{500, 500})
                .setLights(Color.GREEN, 3000, 3000)
                .setSound(WaterNotificationSound)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The id comes from the current day and time to the second, so each alarm normally gets a
        // new notification rather than replacing the last one.
        notificationManager.notify(createID(), notificationBuilder.build());

        // Without a stored hour the alarm only notifies and nothing is rescheduled.
        if (sessionLastHour.isWaterData()) {
            String lastHour = sessionLastHour.getWaterDetails().get(LastHourSession.KEY_LASTHOUR);
            Calendar calHour = Calendar.getInstance();
            // Both sides are unpadded hour numbers, since the stored value is written with
            // String.valueOf(tempHour); for example "9" matches 9 o'clock.
            if (lastHour.equalsIgnoreCase(String.valueOf(calHour.get(Calendar.HOUR_OF_DAY)))) {

                // Every existing timing row is deleted before the new ones are written, so the
                // table holds only the slots built in this pass and the ids restart at 1.
                realm = RealmController.with(this).getRealm();
                RealmResults<WaterReminderTimings> results = realm.where(WaterReminderTimings.class).findAll();
                realm.beginTransaction();
                results.deleteAllFromRealm();
                realm.commitTransaction();

                Calendar currentCal = Calendar.getInstance();
                // Calendar rolls the month and year over, so 31 December becomes 1 January of the
                // next year.
                currentCal.add(Calendar.DATE, 1);
                int currentYear = currentCal.get(Calendar.YEAR);
                int currentMonth = currentCal.get(Calendar.MONTH);
                int currentDay = currentCal.get(Calendar.DAY_OF_MONTH);
                String tomorrowDate = String.valueOf(currentDay) + "-" + String.valueOf(currentMonth) + "-" + String.valueOf(currentYear);

                String startTime = "", EndTime = null;
                int intervalTime = 0;
                // Each row overwrites the previous one, so the values of the last row returned are
                // used. A non-numeric hours value throws NumberFormatException here.
                for (GeneralWaterDatails t : RealmController.getInstance().getDetails()) {
                    startTime = t.getsttime();
                    EndTime = t.getettime();
                    intervalTime = Integer.parseInt(t.gethours());
                }
                // Both ends get tomorrow's date, so an end that is earlier than the start gives a
                // negative difference. The window line adds a day and takes the remainder; for
                // example, 22:00 to 02:00 gives −20 h + 24 h = 4 h.
                startTime = tomorrowDate + " " + startTime;
                EndTime = tomorrowDate + " " + EndTime;
                // The window's length, which may pass midnight.
                long window = (parseDate(EndTime).getTime() - parseDate(startTime).getTime() + DateUtils.DAY_IN_MILLIS) % DateUtils.DAY_IN_MILLIS;

                // If the interval is longer than the window, no slot is built, and the stored last
                // hour stays as it was.
                int tempHour, tempMinute;
                rWaterReminderTimings = new WaterReminderTimings();
                // Builds at most 24 slots, while within the window. The first slot is start +
                // interval, not start itself. For example, start 08:00, interval 2 and end 20:00
                // give 10:00, 12:00 … 20:00, which is six rows and six alarms with ids 1–6.
                for (int time = 0; time < 24 && (time + 1) * intervalTime * DateUtils.HOUR_IN_MILLIS <= window; time++) {
                    // Each pass re-parses the previous slot's string and adds the interval to it,
                    // so the slots chain from the start time.
                    Date startDate = parseDate(startTime);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(startDate);
                    calendar.add(Calendar.HOUR_OF_DAY, intervalTime);

                    tempHour = calendar.get(Calendar.HOUR_OF_DAY);
                    tempMinute = calendar.get(Calendar.MINUTE);

                    // Zero padding keeps the "HH:mm" form that parseDate reads on the next pass.
                    String tempTime = tomorrowDate + " " + timeFormat(tempHour) + ":" + timeFormat(tempMinute);
                    startTime = tempTime;
                    // The same number, time + 1, serves as the row id and as the alarm id passed
                    // to setReminder.
                    rWaterReminderTimings.setid(time + 1);
                    rWaterReminderTimings.setpintentname(String.valueOf(tempHour));

                    realm.beginTransaction();
                    realm.copyToRealm(rWaterReminderTimings);
                    realm.commitTransaction();

                    // Uses tomorrow's date with the computed hour and minute. Seconds and
                    // milliseconds stay at their current values. A slot still ahead today (in a
                    // window that passes midnight) is laid today, not a day late.
                    Calendar calAlarm = Calendar.getInstance();
                    calAlarm.set(Calendar.YEAR, currentYear);
                    calAlarm.set(Calendar.MONTH, currentMonth);
                    calAlarm.set(Calendar.DAY_OF_MONTH, currentDay);
                    calAlarm.set(Calendar.HOUR_OF_DAY, tempHour);
                    calAlarm.set(Calendar.MINUTE, tempMinute);
                    if (calAlarm.getTimeInMillis() - DateUtils.DAY_IN_MILLIS > System.currentTimeMillis()) calAlarm.add(Calendar.DATE, -1);
                    // A new ReminderManager is made for each slot and handed that slot's id and
                    // time.
                    ReminderManager reminderManager = new ReminderManager(ReminderService.this);
                    reminderManager.setReminder(time + 1, calAlarm);
                    // The last slot that fits records the final hour, so the next reschedule fires
                    // after that reminder.
                    if ((time + 2) * intervalTime * DateUtils.HOUR_IN_MILLIS > window) {
                        sessionLastHour.clearWater();
                        sessionLastHour.createWaterSession(String.valueOf(tempHour));
                        break;
                    }
                }

            }
        }
    }

    /**
     * Formats the current day, hour, minute and second as digits; the largest value, 31235959,
     * still fits in an int. Two calls within the same second give the same id.
     */
    public int createID() {
        Date now = new Date();
        int id = Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.US).format(now));
        return id;
    }

    /**
     * Pads single digits with a leading zero, so 7 becomes "07" and 12 stays "12".
     */
    public String timeFormat(int input) {
        return (input >= 10) ? String.valueOf(input) : "0" + String.valueOf(input);
    }

    /**
     * A string that fails to parse yields the epoch instead of an exception, and the caller
     * carries on with that value.
     */
    private Date parseDate(String date) {
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            return new Date(0);
        }
    }
}
