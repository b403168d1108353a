/*
 * Runs when the per-minute alarm starts it, and on each start checks the stored medicine records
 * against the current clock. initMedicineNotification formats the time as "HH:mm", and for every
 * slot whose flag is "1" and whose stored time equals it, calls sendNotification to set the shared
 * builder and then posts it under an id from createID. lastID persists between starts of the same
 * service instance, so ids keep rising.
 */
package com.minetra.remindme;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.minetra.remindme.Model.GeneralMedicineDetails;
import com.minetra.remindme.Realm.RealmController;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MedicineNotificationServiceNew extends Service {

    private Realm realm;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    /**
     * Starts at 0 for each new service instance; createID keeps it as the last id handed out.
     */
    private int lastID;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initMedicineNotification();
        // START_STICKY asks the system to recreate the service if it is killed; the work itself is
        // done synchronously above, on the main thread.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    // Posts a notification for every enabled slot whose time equals the current "HH:mm".
    private void initMedicineNotification(){

        realm = RealmController.with(this).getRealm();
        ArrayList<String> list = new ArrayList<String>();
        List<GeneralMedicineDetails> result = RealmController.getInstance().getMedicineDetails();
        for (GeneralMedicineDetails t : result) {
            // Each slot value is wrapped in a one-element array, so every loop below runs exactly
            // once per record.
            String[] morning = new String[]{t.getMorning()};
            String[] morningTime = new String[]{t.getMorningtime()};
            String[] noon = new String[]{t.getNoon()};
            String[] noonTime = new String[]{t.getNoontime()};
            String[] evening = new String[]{t.getEvening()};
            String[] eveningTime = new String[]{t.getEveningtime()};
            String[] night = new String[]{t.getNight()};
            String[] nightTime = new String[]{t.getNighttime()};

            // The clock string is rebuilt for each record, and a slot matches only if the service
            // starts during that exact minute.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String locaTime = sdf.format(new Date());

            for (int i = 0; i < morningTime.length; i++) {
                list.add(morningTime[i]);
                // The null check guards the time comparison, and the flag must be "1" for the slot
                // to be considered.
                if (morningTime[i] != null && morning[0].equalsIgnoreCase("1")){
                    if(morningTime[i].equalsIgnoreCase(locaTime)){
                        // sendNotification must come first, because notify reads the
                        // notificationBuilder field it sets. The same steps repeat for noon,
                        // evening and night.
                        sendNotification();
                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.notify(createID(), notificationBuilder.build());}
                }
            }

            for (int i = 0; i < noonTime.length; i++) {
                list.add(noonTime[i]);
                if (noonTime[i] != null && noon[0].equalsIgnoreCase("1")){
                    if(noonTime[i].equalsIgnoreCase(locaTime)){
                        sendNotification();
                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.notify(createID(), notificationBuilder.build());}
                }
            }

            for (int i = 0; i < eveningTime.length; i++) {
                list.add(eveningTime[i]);
                if (eveningTime[i] != null && evening[0].equalsIgnoreCase("1")){
                    if(eveningTime[i].equalsIgnoreCase(locaTime)){
                        sendNotification();
                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.notify(createID(), notificationBuilder.build());}
                }
            }

            for (int i = 0; i < nightTime.length; i++) {
                list.add(nightTime[i]);
                if (nightTime[i] != null && night[0].equalsIgnoreCase("1")){
                    if(nightTime[i].equalsIgnoreCase(locaTime)){
                        sendNotification();
                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.notify(createID(), notificationBuilder.build());}
                }
            }
        }
    }

    public void sendNotification() {
        // CLEAR_TOP brings an existing MainActivity to the front by clearing the activities above
        // it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every reminder shares this PendingIntent, so it stays usable after a tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes the notification when tapped. The vibrate pattern waits 500 ms, then
        // vibrates for 500 ms, and the light blinks green 3 s on and 3 s off.
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Remind Me")
                .setContentText("Medicine Reminder")
                .setAutoCancel(true)
                .setVibrate(new long[]{500, 500})
                .setLights(Color.GREEN, 3000, 3000)
                .setContentIntent(pendingIntent);
    }

    public int createID() {
        Date now = new Date();
        // Day, hour, minute and second give, for example, the 14th at 21:05:30 as 14210530. The
        // largest value, 31235959, fits in an int. A later match takes at least the id after the
        // last one given, so two matches in the same second each keep their notification.
        int id = Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.US).format(now));
        lastID = Math.max(id, lastID + 1);
        return lastID;
    }
}
