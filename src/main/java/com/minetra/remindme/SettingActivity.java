/*
 * A settings screen with one switch that turns the TasksServices background service on or off. The
 * switch state is kept in SessionTasks as "1" or "0", together with the user's email from
 * UserSessionManager. When the screen opens, the stored value sets the switch and starts or stops
 * the service to match. Turning the switch on saves "1" and goes through the overlay permission
 * check before starting the service; onActivityResult finishes that path once the system settings
 * screen returns.
 */
package com.minetra.remindme;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.minetra.remindme.Service.TasksServices;

import java.util.HashMap;

public class SettingActivity extends AppCompatActivity {
    UserSessionManager session;
    Switch swhTask;
    /* Request code for the draw-over-other-apps permission screen. */
    public static int OVERLAY_PERMISSION_REQ_CODE = 12;
    SessionTasks sessionTasks;
    /**
     * Starts empty, so when no task session is stored the switch comes up off and the service is
     * stopped.
     */
    String isTask = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        swhTask = (Switch) findViewById(R.id.swhTask);
        sessionTasks = new SessionTasks(getApplicationContext());
        session = new UserSessionManager(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        HashMap<String, String> userdetails = session.getUserDetails();
        final String email = userdetails.get("email");
        if (sessionTasks.isTasks()) {
            HashMap<String, String> serviceTask = sessionTasks.getServiceTask();
            isTask = serviceTask.get(SessionTasks.KEY_TASK);
        }
        if (isTask.equalsIgnoreCase("1")) {
            // Runs before the listener is attached, so restoring the saved state does not trigger
            // the save-and-start path.
            swhTask.setChecked(true);
            launchTaskScreenService();
        } else {
            swhTask.setChecked(false);
            stopTaskScreenService();
        }
        swhTask.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    sessionTasks.createTaskServiceSession("1", email);
                    HashMap<String, String> serviceTask = sessionTasks.getServiceTask();
                    isTask = serviceTask.get(SessionTasks.KEY_TASK);
                    if (isTask.equalsIgnoreCase("1")) {
                        swhTask.setChecked(true);
                        checkDrawOverlayPermission();
                    }
                } else {
                    // The stored data is cleared and then "0" is written back, so isTasks stays
                    // true and the next visit reads "0" instead of finding no session.
                    sessionTasks.logoutServiceTasks();
                    sessionTasks.createTaskServiceSession("0", email);
                    swhTask.setChecked(false);
                    stopTaskScreenService();
                }
            }
        });

    }


    /**
     * On M , check if system windows permission is given to our app. Similar to
     * runtime permissions.
     */
    public void checkDrawOverlayPermission() {
        /* check if we already  have permission to draw over other apps */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // canDrawOverlays exists only from M onward, which is why it sits inside the version
            // check; older versions start the service directly.
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                /* if not construct intent to request permission */
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getApplicationContext().getPackageName()));
                /* request permission via start activity for result */
                startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
            } else {
                launchTaskScreenService();
            }
        } else {
            launchTaskScreenService();
        }
    }

    /** Back from the permission screen (asked for on M and later only): start once it is granted. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE && Settings.canDrawOverlays(getApplicationContext())) {
            launchTaskScreenService();
        }
    }

    private void launchTaskScreenService() {
        Intent intent = new Intent(getApplicationContext(), TasksServices.class);
        startService(intent);
    }

    private void stopTaskScreenService() {
        Intent intent = new Intent(getApplicationContext(), TasksServices.class);
        stopService(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen before the default up navigation runs.
        finish();
        return super.onSupportNavigateUp();
    }
}
