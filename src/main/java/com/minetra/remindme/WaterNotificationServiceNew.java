/*
 * Started service that posts a "Water Reminder" notification on every start command and then reads
 * the stored water settings. The notification opens MainActivity. For each stored record it parses
 * the start, end and interval, and compares the current time of day with the stored start and end.
 * START_STICKY asks the system to restart the service after it is killed, and a restart runs
 * onStartCommand, and so the notification, again.
 */
package com.minetra.remindme;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.minetra.remindme.Model.GeneralWaterDatails;
import com.minetra.remindme.Realm.RealmController;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WaterNotificationServiceNew extends Service {
    private NotificationManager mManager;
    NotificationCompat.Builder mBuilder;
    WaterSession sessionWater;
    private Realm realm;
    /**
     * Parsing with only "HH:mm" puts every value on the same epoch day, so comparing parsed values
     * compares times of day.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(this,"service aie",Toast.LENGTH_SHORT).show();
        initWaternotification();
        return START_STICKY;
    }
    private void initWaternotification() {
        mManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every reminder shares this content intent, so it stays usable after a tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Remind Me")
                .setContentText("Water Reminder")
                .setAutoCancel(true)
                .setVibrate(new long[]{500, 500})
                .setLights(Color.GREEN, 3000, 3000)

                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // createID derives the id from the current second, so each start posts a separate
        // notification; two starts within one second share an id and the second replaces the
        // first.
        int id=createID();
        notificationManager.notify( id , notificationBuilder.build());
        Toast.makeText(this,"service aie",Toast.LENGTH_SHORT).show();

        sessionWater= new WaterSession(getApplicationContext());
        realm = RealmController.with(this).getRealm();

          // RealmController must already be set up; RealmController.with(this) on the line above
          // comes first.
          List<GeneralWaterDatails> result = RealmController.getInstance().getDetails();
              for (GeneralWaterDatails t : result){
               String StartTime=t.getsttime();
               String EndTime=t.getettime();
               // A stored hours value that is not a number throws NumberFormatException here and
               // ends the start command after the notification was already posted.
               int intervalTime= Integer.parseInt(t.gethours());
                  Calendar currentCal = Calendar.getInstance();
                  int hour = currentCal.get(Calendar.HOUR_OF_DAY);
                  int minute = currentCal.get(Calendar.MINUTE);
                  //calculate next interval time
                  Calendar currentCalInterval = Calendar.getInstance();
                  currentCalInterval.add(Calendar.HOUR,intervalTime);
                  int intervalHour =  currentCalInterval.get(Calendar.HOUR);
                  int intervalMinute= currentCalInterval.get(Calendar.MINUTE);
                 parseDate(intervalHour +":"+ intervalMinute);
                     Date currentDate=parseDate(hour + ":" + minute);
                     Date startTimeDate=parseDate(StartTime);
                     Date endTimeDate=parseDate(EndTime);
                  // Both comparisons are strict, so the exact start or end minute counts as
                  // outside. A window that passes midnight, such as 22:00 to 06:00, never matches,
                  // because start is after end on the shared epoch day.
                  if(startTimeDate.before(currentDate) && endTimeDate.after(currentDate)){
                      //make notification
                  }
              }
    }
    private Date parseDate(String date) {
            try {
            return sdf.parse(date);
         } catch (ParseException e) {
            return new Date(0);
        }
    }
    public int createID(){
        Date now = new Date();
        // ddHHmmss is at most 31235959, which fits in an int. Day 5 at 14:03:09 gives "05140309",
        // parsed as 5140309.
        int id = Integer.parseInt(new SimpleDateFormat("ddHHmmss",  Locale.US).format(now));
        return id;
    }
    /**
     * Pads values below 10 to two digits: 4 gives "04".
     */
    public String timeFormat(int input){
        if(input>=10){
            return String.valueOf(input);
        }else {
            return "0"+String.valueOf(input);
        }
    }
}
