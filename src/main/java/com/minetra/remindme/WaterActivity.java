/*
 * Lets the user set a daily water window, given as start and end times, and a reminder interval in
 * whole hours, then rebuilds every water alarm. On save, the settings overwrite the single
 * GeneralWaterDatails record with id 1. Each stored WaterReminderTimings row then has its alarm
 * cancelled and is deleted. New reminder times are stepped from the start time, and each one is
 * stored as a row and scheduled through ReminderManager under the same id. The hour of the last
 * reminder goes to LastHourSession. loadWaterData fills the fields from the stored record when the
 * screen opens.
 */
package com.minetra.remindme;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.minetra.remindme.Model.GeneralWaterDatails;
import com.minetra.remindme.Model.WaterReminderTimings;
import com.minetra.remindme.Realm.RealmController;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WaterActivity extends AppCompatActivity{
    private EditText edt_startTime,edt_endTime,edt_hours;
    private AppCompatButton btn_save;
    String category=null,startTime=null,endTime=null,hours=null;
    GeneralWaterDatails general;
    long  id;
    private TimePickerDialog EndTimePickerDialog;
    private TimePickerDialog StartTimePickerDialog;
    /**
     * Matches the "date HH:mm" strings built at save time. Pickers always write HH:mm, so only
     * hand-typed text can fail to parse.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    WaterReminderTimings rWaterReminderTimings;
    private Realm realm;
    private ArrayList<GeneralWaterDatails> mArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        realm = RealmController.with(this).getRealm();
        edt_hours=(EditText)findViewById(R.id.edt_hours);
        edt_startTime=(EditText)findViewById(R.id.edt_startTime);
        edt_endTime=(EditText)findViewById(R.id.edt_endTime);
        btn_save=(AppCompatButton)findViewById(R.id.btn_save);

        // Both focus and click open the picker: the first tap gives focus, and later taps on a
        // field that already has focus arrive only as clicks.
        edt_startTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setStartTimeField();
                }
            }
        });
        edt_startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStartTimeField();
            }
        });
        edt_endTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setEndTimeField();
                }
            }
        });
        edt_endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEndTimeField();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Whole hours, read before anything is overwritten or deleted.
               final int intervalTime;
               try {
                   // Empty or non-numeric text marks the field and returns before any record or
                   // alarm changes. "0" and negative numbers pass this check.
                   intervalTime = Integer.parseInt(edt_hours.getText().toString());
               } catch (NumberFormatException e) {
                   edt_hours.setError(getString(R.string.error_field_required));
                   return;
               }
               general = new GeneralWaterDatails();
               // The fixed id 1 makes copyToRealmOrUpdate overwrite one record, which is the
               // record loadWaterData looks up.
               general.setid(1L);
               general.setsttime(edt_startTime.getText().toString());
               general.setettime(edt_endTime.getText().toString());
                general.sethours(edt_hours.getText().toString());
                  realm.beginTransaction();
                  realm.copyToRealmOrUpdate(general);
                  realm.commitTransaction();

              //cancel reminder
                RealmResults<WaterReminderTimings> results = realm.where(WaterReminderTimings.class).findAll();
                realm.beginTransaction();
                try{
                    for(int i=0; i<results.size(); i++){
                        // AlarmManager.cancel removes an alarm whose PendingIntent matches this
                        // broadcast to OnAlarmReceiver with the stored id as request code.
                        // Exceptions in the loop are swallowed, so deletion still happens.
                        AlarmManager alarmCancel = (AlarmManager) getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent(WaterActivity.this,OnAlarmReceiver.class);
                        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                                (int) results.get(i).getid(),intent,PendingIntent.FLAG_ONE_SHOT);
                        alarmCancel.cancel(cancelPendingIntent);
                    }
                }catch (Exception e){
                }
                // Deleting inside the transaction opened above frees ids 1 to 24 before the new
                // rows reuse them.
                results.deleteAllFromRealm();
                realm.commitTransaction();
                //cancel reminder ends
                Calendar currentCal = Calendar.getInstance();
                int currentYear = currentCal.get(Calendar.YEAR);
                int currentMonth = currentCal.get(Calendar.MONTH);
                // Calendar.MONTH counts from 0, so the month in todayDate is one less than the
                // calendar month. Only the time part is read back.
                int currentDay=currentCal.get(Calendar.DAY_OF_MONTH);
                // The date part only anchors the parse. Later steps read just hour and minute, and
                // the window below is measured between start and end on this same date.
                String todayDate=String.valueOf(currentDay)+"-" +String.valueOf(currentMonth)+"-" +String.valueOf(currentYear);
                String startTime= todayDate+" "+edt_startTime.getText().toString();
                // The remainder below keeps the window between 0 and just under 24 hours. With
                // start 22:00 and end 06:00: (−16 h + 24 h) % 24 h = 8 h. Equal start and end give
                // 0, so no reminder is set.
                String EndTime= todayDate+" "+edt_endTime.getText().toString();
                // The window's length, which may pass midnight.
                long window = (parseDate(EndTime).getTime() - parseDate(startTime).getTime() + DateUtils.DAY_IN_MILLIS) % DateUtils.DAY_IN_MILLIS;
                // One unmanaged object is reused; copyToRealm stores a copy on each pass, so
                // setting the next id leaves earlier rows unchanged.
                rWaterReminderTimings= new WaterReminderTimings();
                // Reminders at start + interval, start + 2 x interval ... while within the window,
                // at most 24, with ids 1 to 24. With start 07:00, end 18:00 and interval 3, this
                // produces 10:00, 13:00 and 16:00, then stops.
                for(int i=0; i<24 && (i+1)*intervalTime*DateUtils.HOUR_IN_MILLIS<=window; i++){
                    //calculate interval time
                    Date startDate = parseDate(startTime);
                    // startTime was advanced on the previous pass, so each pass adds one interval
                    // to the last reminder and keeps its minutes. Start 07:30 with interval 2
                    // gives 09:30, then 11:30.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(startDate);
                    // Adding past midnight moves the calendar to the next day. Only hour and
                    // minute are kept, so 23:00 plus 2 gives 01:00 on the same todayDate.
                    calendar.add(Calendar.HOUR_OF_DAY,intervalTime);
                    int tempHour =  calendar.get(Calendar.HOUR_OF_DAY);
                    int tempMinute= calendar.get(Calendar.MINUTE);
                    String tempTime=todayDate+" "+timeFormat(tempHour)+":"+timeFormat(tempMinute);
                    startTime=tempTime;
                    rWaterReminderTimings.setid(i+1);
                    // Only the hour is stored, as text; the minutes are not.
                    rWaterReminderTimings.setpintentname(String.valueOf(tempHour));
                    realm.beginTransaction();
                    realm.copyToRealm(rWaterReminderTimings);
                    realm.commitTransaction();
                   //set reminder alarm
                    Calendar calAlarm = Calendar.getInstance();
                     // The date is today and only hour and minute are replaced; a time earlier
                     // than now is laid for tomorrow. Seconds keep their current value.
                     calAlarm.set(Calendar.YEAR, calAlarm.get(Calendar.YEAR));
                     calAlarm.set(Calendar.MONTH, calAlarm.get(Calendar.MONTH));
                     calAlarm.set(Calendar.DAY_OF_MONTH,calAlarm.get(Calendar.DAY_OF_MONTH));
                     calAlarm.set(Calendar.HOUR_OF_DAY,tempHour);
                     calAlarm.set(Calendar.MINUTE,tempMinute);
                     // This is what makes a reminder that has already passed today ring tomorrow.
                     if (calAlarm.before(Calendar.getInstance())) calAlarm.add(Calendar.DATE, 1);
                    // The alarm uses id i+1, the same id as the stored row, which the cancel loop
                    // reads on the next save.
                    ReminderManager reminderMgr= new ReminderManager(getApplicationContext());
                       reminderMgr.setReminder(i+1,calAlarm);
                    //set reminder alarm ends
                    // The last one that fits is the day's last hour.
                    if((i+2)*intervalTime*DateUtils.HOUR_IN_MILLIS>window){
                        // With a window of 11 h and an interval of 3, at i = 2 (16:00) the next
                        // step needs 4 × 3 = 12 h, more than 11 h, so "16" is saved. If the loop
                        // ends through the 24 limit, as with interval 0, nothing is saved here.
                        new LastHourSession(getApplicationContext()).createWaterSession(String.valueOf(tempHour));
                        break;
                    }
                }
                Toast.makeText(getApplicationContext(),"Your setting has been updated",Toast.LENGTH_SHORT).show();
                // Closing right after saving means the fields are reloaded from the record on the
                // next visit.
                finish();
            }

        });
        loadWaterData();


    }
    public void loadWaterData() {
        // Looks up only record id 1. With no record the fields stay empty, and category and id
        // keep their defaults.
        GeneralWaterDatails water = realm.where(GeneralWaterDatails.class)
                .equalTo("id",1)
                .findFirst();
          if(water!=null){
              category=water.getcategory();
              id=water.getid();
              startTime=water.getsttime();
              endTime=water.getettime();
              hours=water.gethours();
              edt_startTime.setText(startTime);
              edt_endTime.setText(endTime);
              edt_hours.setText(hours);
          }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
    private void setStartTimeField() {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        // The picker starts at the current time in 12-hour mode, but the field gets zero-padded
        // 24-hour text, e.g. 7:05 pm becomes "19:05".
        StartTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                edt_startTime.setText(timeFormat(selectedHour) + ":" + timeFormat(selectedMinute));
            }
        }, hour, minute, false);
        StartTimePickerDialog.show();
    }
    private void setEndTimeField() {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        EndTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                edt_endTime.setText(timeFormat(selectedHour) + ":" + timeFormat(selectedMinute));
            }
        }, hour, minute, false);
        EndTimePickerDialog.show();
    }
    /**
     * Pads values below 10 to two digits: 7 gives "07", 12 gives "12".
     */
    public String timeFormat(int input){
        if(input>=10){
            return String.valueOf(input);
        }else {
            return "0"+String.valueOf(input);
        }
    }
    /**
     * Unparseable text becomes the epoch. A bad start and end then give a window of 0 and no
     * reminders.
     */
    private Date parseDate(String date) {
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            return new Date(0);
        }
    }
}
