/*
 * Lets the user pick up to four daily medicine reminder times (morning, noon, evening and night)
 * and saves them as one Realm record. onCreate binds the views, wires each time field to a time
 * picker and each checkbox to enable its field, then calls loadMedicineData to fill the form from
 * the stored record with id 1. Saving writes the checkbox flags as "1" or "0" plus the "HH:mm"
 * texts back under id 1, schedules MedicineNotificationServiceNew to run every minute, and closes
 * the screen.
 */
package com.minetra.remindme;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.minetra.remindme.Model.GeneralMedicineDetails;
import com.minetra.remindme.Realm.RealmController;

import io.realm.Realm;

import java.util.Calendar;

public class MedicineActivity extends AppCompatActivity {

    /**
     * Obtained in onCreate from RealmController and used on the UI thread for both the load in
     * loadMedicineData and the write on save.
     */
    private Realm realm;
    AppCompatCheckBox chk_morning,chk_noon,chk_evening,chk_night;
    EditText morning_time,noon_time, evening_time,night_time;
    AppCompatButton btn_save;
    /**
     * id and category are copied from the stored record by loadMedicineData, but save always
     * writes id 1 and category "Medicine" regardless of them.
     */
    long id;
    String category = null;
    /**
     * Values read from the stored record: flags are "1" for an enabled slot, and times are the
     * "HH:mm" text shown in each field.
     */
    String Medicinemorning,Medicinenoon,Medicineevening,Medicinenight;
    String Medicinemorningtime,Medicinenoontime,Medicineeveningtime,Medicinenighttime;
    /**
     * Flags rebuilt from the checkboxes on every save, "1" when checked and "0" otherwise.
     */
    String UpdateMedicinemorning,UpdateMedicinenoon,UpdateMedicineevening,UpdateMedicinenight;
    /**
     * A fresh unmanaged object built on each save, whose values copyToRealmOrUpdate writes into
     * Realm.
     */
    GeneralMedicineDetails generalmedicine;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        chk_morning = (AppCompatCheckBox)findViewById(R.id.chk_morning);
        chk_noon = (AppCompatCheckBox)findViewById(R.id.chk_noon);
        chk_evening = (AppCompatCheckBox)findViewById(R.id.chk_evening);
        chk_night = (AppCompatCheckBox)findViewById(R.id.chk_night);
        btn_save = (AppCompatButton)findViewById(R.id.btn_save);
        morning_time = (EditText)findViewById(R.id.morning_time);
        noon_time = (EditText)findViewById(R.id.noon_time);

        evening_time = (EditText)findViewById(R.id.evening_time);
        night_time = (EditText)findViewById(R.id.night_time);

        // Must be set before loadMedicineData runs at the end of onCreate and before any save,
        // since both use it.
        realm = RealmController.with(this).getRealm();

        // Both listeners are needed: the first tap on an unfocused field typically only gives it
        // focus, which the focus listener catches, while later taps on the already focused field
        // arrive as clicks. The same pair is repeated for each of the four fields.
        morning_time.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                setMorningTimeField();
            }
        });
        morning_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMorningTimeField();
            }
        });
        noon_time.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                setNoonTimeField();
            }
        });
        noon_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNoonTimeField();
            }
        });

        evening_time.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                setEveningTimeField();
            }
        });
        evening_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEveningTimeField();
            }
        });

        night_time.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                setNightTimeField();
            }
        });
        night_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNightTimeField();
            }
        });

        // Disabling a field stops the picker from opening but keeps its text, so an unchecked slot
        // still saves its old time alongside flag "0".
        chk_morning.setOnCheckedChangeListener ( new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged ( CompoundButton buttonView, boolean isChecked ) {

                if (isChecked) {
                    morning_time.setEnabled(true);
                } else {
                    morning_time.setEnabled(false);
                }

            }
        } );

        chk_noon.setOnCheckedChangeListener ( new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged ( CompoundButton buttonView, boolean isChecked ) {

                if (isChecked) {
                    noon_time.setEnabled(true);
                } else {
                    noon_time.setEnabled(false);
                }

            }
        } );

        chk_evening.setOnCheckedChangeListener ( new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged ( CompoundButton buttonView, boolean isChecked ) {

                if (isChecked) {
                    evening_time.setEnabled(true);
                } else {
                    evening_time.setEnabled(false);
                }

            }
        } );

        chk_night.setOnCheckedChangeListener ( new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged ( CompoundButton buttonView, boolean isChecked ) {

                if (isChecked) {
                    night_time.setEnabled(true);
                } else {
                    night_time.setEnabled(false);
                }

            }
        } );

        // Save replaces the whole record: flags come from the checkboxes and times from the field
        // texts, which may be empty if no time was ever picked.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(chk_morning.isChecked()){
                    UpdateMedicinemorning = "1";
                }else{
                    UpdateMedicinemorning = "0";
                }

                if(chk_noon.isChecked()){
                    UpdateMedicinenoon= "1";
                }else{
                    UpdateMedicinenoon= "0";
                }

                if(chk_evening.isChecked()){
                    UpdateMedicineevening= "1";
                }else{
                    UpdateMedicineevening= "0";
                }

                if(chk_night.isChecked()){
                    UpdateMedicinenight= "1";
                }else{
                    UpdateMedicinenight= "0";
                }

                // Id 1 is the same id loadMedicineData queries; copyToRealmOrUpdate matches on the
                // primary key, so each save overwrites the single stored record instead of adding
                // another.
                generalmedicine = new GeneralMedicineDetails();
                generalmedicine.setid(1L);
                generalmedicine.setcategory("Medicine");
                generalmedicine.setMorning(UpdateMedicinemorning);
                generalmedicine.setNoon(UpdateMedicinenoon);
                generalmedicine.setEvening(UpdateMedicineevening);
                generalmedicine.setNight(UpdateMedicinenight);
                generalmedicine.setMorningtime(morning_time.getText().toString());
                generalmedicine.setNoontime(noon_time.getText().toString());
                generalmedicine.setEveningtime(evening_time.getText().toString());
                generalmedicine.setNighttime(night_time.getText().toString());


                // The write must happen inside a transaction. The alarm below first fires at the
                // next whole minute: at 10:05:20 the millis divided by MINUTE_IN_MILLIS floors to
                // the current minute, and adding 1 and multiplying back gives 10:06:00. It then
                // repeats every 60000 ms. Because the PendingIntent has the same request code and
                // intent each time, saving again replaces the earlier alarm rather than adding a
                // second one.
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(generalmedicine);
                realm.commitTransaction();
                // The service compares the current HH:mm itself, so it runs at the start of every minute.
                ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS + 1) * DateUtils.MINUTE_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS,
                        PendingIntent.getService(MedicineActivity.this, 0, new Intent(MedicineActivity.this, MedicineNotificationServiceNew.class), PendingIntent.FLAG_UPDATE_CURRENT));
                Toast.makeText(getApplicationContext(), "Your setting has been updated", Toast.LENGTH_SHORT).show();
                // Closes the screen once saved, so the user returns to the previous activity.
                finish();
            }
        });

        // Runs after all listeners are attached, so each setChecked(true) in it also fires that
        // checkbox's listener.
        loadMedicineData();
    }

    /**
     * Fills the form from the record with id 1, the one save writes. With no record the views keep
     * their layout defaults, and a flag other than "1" leaves its checkbox unchanged rather than
     * unchecking it.
     */
    public void loadMedicineData(){

        GeneralMedicineDetails medicine = realm.where(GeneralMedicineDetails.class).equalTo("id",1).findFirst();
        if(medicine != null) {
            category = medicine.getcategory();
            id = medicine.getid();
            Medicinemorning = medicine.getMorning();
            Medicinenoon = medicine.getNoon();
            Medicineevening = medicine.getEvening();
            Medicinenight = medicine.getNight();
            Medicinemorningtime = medicine.getMorningtime();
            Medicinenoontime = medicine.getNoontime();
            Medicineeveningtime = medicine.getEveningtime();
            Medicinenighttime = medicine.getNighttime();

            if(Medicinemorning.equalsIgnoreCase("1")){
                chk_morning.setChecked(true);
                morning_time.setEnabled(true);
            }

            if(Medicinenoon.equalsIgnoreCase("1")){
                chk_noon.setChecked(true);
                noon_time.setEnabled(true);
            }

            if(Medicineevening.equalsIgnoreCase("1")){
                chk_evening.setChecked(true);
                evening_time.setEnabled(true);
            }

            if(Medicinenight.equalsIgnoreCase("1")){
                chk_night.setChecked(true);
                night_time.setEnabled(true);
            }

            // Times are restored whether or not their slot is enabled.
            morning_time.setText(Medicinemorningtime);
            noon_time.setText(Medicinenoontime);
            evening_time.setText(Medicineeveningtime);
            night_time.setText(Medicinenighttime);
        }
    }

    // Times are stored as "HH:mm" so the notification service can match them against the clock.
    private void setMorningTimeField() {

        // The picker opens at the current time, not at the field's existing value.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        // A new dialog is built on every call and kept in the field; each of the four setters
        // follows the same pattern for its own EditText.
        MorningTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener(){
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // The dialog shows 12-hour mode (the false argument) but the callback gets a 0–23
                // hour, so 9:05 PM becomes "21:05", matching the service's HH:mm clock string.
                morning_time.setText(String.format("%02d:%02d", selectedHour, selectedMinute));
            }
        }, hour, minute, false);
        MorningTimePickerDialog.show();
    }

    private void setNoonTimeField() {

        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        NoonTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                noon_time.setText(String.format("%02d:%02d", selectedHour, selectedMinute));
            }
        }, hour, minute, false);
        NoonTimePickerDialog.show();
    }

    private void setEveningTimeField() {

        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        EveningTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                evening_time.setText(String.format("%02d:%02d", selectedHour, selectedMinute));
            }
        }, hour, minute, false);
        EveningTimePickerDialog.show();
    }

    private void setNightTimeField() {

        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        NightTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                night_time.setText(String.format("%02d:%02d", selectedHour, selectedMinute));
            }
        }, hour, minute, false);
        NightTimePickerDialog.show();
    }


    /**
     * Hold the most recent dialog created by each setter.
     */
    private TimePickerDialog MorningTimePickerDialog;
    private TimePickerDialog NoonTimePickerDialog;
    private TimePickerDialog EveningTimePickerDialog;
    private TimePickerDialog NightTimePickerDialog;


    /**
     * The up arrow enabled in onCreate simply finishes this activity; returning true marks the
     * navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
