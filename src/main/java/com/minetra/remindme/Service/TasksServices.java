/*
 * Runs a started service that puts a non-focusable overlay at the top of the screen and fills it
 * with the stored user's assigned tasks fetched from the server. onCreate adds the window only
 * when overlay permission is present and records that in shown; onStartCommand then starts a
 * LoadTasks fetch on every start, and onDestroy removes the window only if it was added. LoadTasks
 * posts the session's user id, turns the JSON reply into lines of title, last_dt and description,
 * and sets the text on the main thread.
 */
package com.minetra.remindme.Service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.minetra.remindme.JSONParser;
import com.minetra.remindme.R;
import com.minetra.remindme.SessionTasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The task screen SettingActivity switches on: while running, an overlay window lists the stored
 * user's upcoming tasks. Stopping the service removes the window.
 */
public class TasksServices extends Service {
    private static String url_tasks = "https://server.example/remindme/android/get_user_assigntasks.php";
    WindowManager windowManager;
    View taskView;
    TextView tvTasks;
    /**
     * True only once addView has run; onStartCommand and onDestroy both check it, so a service
     * stopped for missing permission neither fetches nor removes a window it never added.
     */
    boolean shown = false;
    JSONParser jParser = new JSONParser();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Inflated without a parent because the window manager hosts it, not a view hierarchy.
        taskView = LayoutInflater.from(this).inflate(R.layout.service_tasks, null);
        tvTasks = (TextView) taskView.findViewById(R.id.tvTasks);
        // SettingActivity starts the service on open when the stored switch is on, even if the
        // permission has been withdrawn since; adding the window would then throw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            stopSelf();
            return;
        }
        // From Android O, app overlays must use TYPE_APPLICATION_OVERLAY; older versions take
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so the keys and touches outside the window still reach the app below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        windowManager.addView(taskView, params);
        shown = true;
    }

    /**
     * SettingActivity starts the service each time it opens with the switch on; each start reloads
     * the list.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (shown) {
            new LoadTasks().execute(new SessionTasks(this).getServiceTask().get(SessionTasks.KEY_USERID));
        }
        // START_STICKY makes the system recreate the service after killing it, passing a null
        // intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (shown) {
            windowManager.removeView(taskView);
        }
        super.onDestroy();
    }

    class LoadTasks extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<String, String>();
            // The value stored under KEY_USERID is sent as the emailid field.
            params.put("emailid", args[0]);
            JSONObject json = jParser.makeHttpRequest(url_tasks, "POST", params);
            // A null reply gets the same text as a reply whose success is not 1.
            if (json == null) {
                return "Could not load tasks.";
            }
            try {
                if (json.getInt("success") != 1) {
                    return "Could not load tasks.";
                }
                JSONArray tasks = json.getJSONArray("tasks");
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < tasks.length(); i++) {
                    JSONObject c = tasks.getJSONObject(i);
                    // Each task adds a line "task_title (last_dt)" and then a line with task_desc;
                    // a missing key throws JSONException, and the whole list is replaced by the
                    // error text.
                    text.append(c.getString("task_title")).append(" (").append(c.getString("last_dt")).append(")\n")
                            .append(c.getString("task_desc")).append("\n");
                }
                // trim drops the newline after the last task; an empty array gives its own message
                // instead of blank text.
                return tasks.length() == 0 ? "No upcoming tasks." : text.toString().trim();
            } catch (JSONException e) {
                return "Could not load tasks.";
            }
        }

        @Override
        protected void onPostExecute(String text) {
            // Runs on the main thread, so the overlay's TextView can be set here.
            tvTasks.setText(text);
        }
    }
}
