/*
 * Shows one task fetched from the server by the id in the launching intent, and lets the user mark
 * it done. onCreate wires the views and, when a network is up, runs LoadTakDetail. LoadTakDetail
 * posts the id, copies the returned fields into activity fields on the background thread, and puts
 * them into the text views on the UI thread. The complete button asks for confirmation, then
 * completeTask posts the session email and task id. A success flag set in the background is read
 * in onPostExecute, which swaps the button for the submitted label and deletes rows with that id
 * from the Realm opened in onCreate. Both tasks share one JSONParser and the activity's fields,
 * which are read only in onPostExecute, after the background step has written them.
 */
package com.minetra.remindme;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minetra.remindme.Realm.RealmController;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetails extends AppCompatActivity {

    /**
     * Views filled by LoadTakDetail.onPostExecute; taskSubmitted is shown in place of
     * btn_taskComplete after a successful completion.
     */
    private TextView taskTitle, taskDescription, creatorName, lastDate, taskSubmitted, share_user_name, task_priority;

    /*INITIALIZING URL */
    private static String url_task_details = "http://remindme.example/remindme/android/get_task_details.php";
    /**
     * completeTask posts email and task_id here; LoadTakDetail posts taskid to url_task_details
     * above.
     */
    private static String url_complete_task = "https://remindme.example/remindme/android/complete_task.php";

    private AppCompatButton btn_taskComplete;
    /**
     * Shown while LoadTakDetail runs and hidden in its onPostExecute whatever the result.
     */
    private ProgressBar pgbTaskDetails;

    /*INITIALIZE JSONOBJECT PARSER */

    JSONParser jParser = new JSONParser();

     /*INITIALIZE TASKID*/
    Intent taskDetails;

    // JSON Node names
    private static final String TAG_SUCCESS = "success";
    /**
     * Key of the array in the details response; each element is read with the keys that follow.
     */
    private static final String TAG_TASKS = "tasks";
    private static final String TAG_TITLE = "task_title";
    private static final String TAG_DESC = "task_desc";
    private static final String TAG_NAME = "creator_name";
    private static final String TAG_LASTDT = "last_dt";
    private static final String TAG_CDT = "created_dt";
    private static final String TAG_PHNM = "phone_number";
    private static final String TAG_SHARE_USER = "share_user_name";
    private static final String TAG_CREATOR = "task_creator";
    private static final String TAG_PRIORITY = "task_priority";
    private static final String TAG_ID = "id";

    /**
     * Blocking dialog owned by completeTask: created in its onPreExecute, not cancelable, and
     * dismissed in its onPostExecute.
     */
    private ProgressDialog pDialog;

    /**
     * Written by LoadTakDetail on the background thread and read in its onPostExecute; they stay
     * null until a response is parsed.
     */
    private String title, description, creatorname, lastdate, shared_user, priority;
    /**
     * Holds the last parsed tasks array; only its final element's values end up in the string
     * fields.
     */
    JSONArray tasks = null;

    /**
     * Set to true by completeTask's background step when the server replies with success 1, and
     * read in its onPostExecute.
     */
    boolean is_complete = false;

    UserSessionManager session;

    /**
     * Realm obtained through RealmController on the UI thread in onCreate. It is used only from
     * onPostExecute, which also runs on the UI thread, because a Realm instance may not be used
     * across threads.
     */
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details);

        //get the tasks the user clicked
        taskDetails = TaskDetails.this.getIntent();

        // Get a realm instance for this thread
        realm = RealmController.with(this.getApplication()).getRealm();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title comes from the taskName extra; the taskId extra drives both the details load
        // and the completion request.
        getSupportActionBar().setTitle(taskDetails.getStringExtra("taskName"));

        taskTitle = (TextView) findViewById(R.id.taskTitle);
        taskDescription = (TextView) findViewById(R.id.taskDescription);
        creatorName = (TextView) findViewById(R.id.creatorName);
        lastDate = (TextView) findViewById(R.id.lastDate);
        taskSubmitted = (TextView) findViewById(R.id.taskSubmitted);
        share_user_name = (TextView) findViewById(R.id.share_user_name);
        task_priority = (TextView) findViewById(R.id.task_priority);

        btn_taskComplete = (AppCompatButton) findViewById(R.id.btn_taskComplete);

        pgbTaskDetails = (ProgressBar) findViewById(R.id.pgbTaskDetails);

        // session class instance
        session = new UserSessionManager(getApplicationContext());

        // Completion goes through a Yes/No confirmation, and only Yes starts a request.
        btn_taskComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TaskDetails.this);
                alertDialogBuilder.setTitle("Task Completed");
                alertDialogBuilder
                        .setMessage("Have you completed this task?");
                alertDialogBuilder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                                // The session email identifies who completes the task and is sent
                                // with the task id as form fields.
                                HashMap<String, String> user = session
                                        .getUserDetails();
                                String email = user.get("email");

                                // completeTask removes the local copy once the server has it completed
                                if (isInternet()) {
                                    // Without a connection the dialog closes and nothing is sent,
                                    // with no message to the user.
                                    new completeTask().execute(email, taskDetails.getStringExtra("taskId"));
                                }
                            }
                        });

                // No does nothing beyond the dialog's own dismissal.
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        });

        // Details load only when a network is up; otherwise no request runs and the views keep
        // their layout contents.
        if (isInternet()) {
            //load task details by async task class
            new LoadTakDetail().execute(taskDetails.getStringExtra("taskId"));
        }

    }

    /*Checking Internet Connection*/

    public boolean isInternet() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService
                (Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the first check covers
        // that before any method is called on the result.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // All checks must pass: connected-or-connecting alone is not enough, because the network
        // must also be available and fully connected.
        return netInfo != null && netInfo.isConnectedOrConnecting()
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just closes this screen, returning to whatever started it.
        finish();
        return true;
    }

    /**
     * Marks the task complete on the server; execute takes the email first, then the task id.
     */
    class completeTask extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(TaskDetails.this);
            pDialog.setMessage("Please Wait..");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss it and tap again until onPostExecute
            // dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * marking the task as complete on the server
         */
        protected String doInBackground(String... args) {
            // Building Parameters
            HashMap<String, String> params = new HashMap<String, String>();
            // Parameter order matches the execute call: args[0] is the email and args[1] the task
            // id.
            params.put("email", args[0]);
            params.put("task_id", args[1]);

            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(url_complete_task, "POST", params);

            // A null reply, or a missing or non-integer success key, leaves is_complete unchanged,
            // so the screen stays as it was.
            if (json != null) {
                try {
                    int success = json.getInt(TAG_SUCCESS);

                    if (success == 1) {
                        is_complete = true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // The return value is unused; the outcome travels through is_complete.
            return null;
        }

        /**
         * After completing background task hide the progress dialog
         **/
        protected void onPostExecute(String result) {
            pDialog.dismiss();

            if (is_complete) {
                btn_taskComplete.setVisibility(View.GONE);
                taskSubmitted.setVisibility(View.VISIBLE);

                // The taskId extra must be a decimal integer string, because the Realm id field is
                // matched as an int; parseInt throws NumberFormatException otherwise.
                int id = Integer.parseInt(taskDetails.getStringExtra("taskId"));

                // remove the completed task from the local database
                final RealmResults<com.minetra.remindme.Model.TaskDetails> rows = realm.where(com.minetra.remindme.Model.TaskDetails.class).equalTo("id", id).findAll();
                // The delete runs inside a write transaction, which Realm requires for any change.
                // Every row with this id is removed, and an empty result deletes nothing.
                realm.beginTransaction();
                rows.deleteAllFromRealm();
                realm.commitTransaction();
            }
        }

    }

    /**
     * load task details from the server in background Thread
     * */
    class LoadTakDetail extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread show the progress bar
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown for the duration of the request.
            pgbTaskDetails.setVisibility(View.VISIBLE);

        }

        /**
         * getting task details from url
         */
        protected String doInBackground(String... args) {
            // Building Parameters
            HashMap<String, String> params = new HashMap<String, String>();
            // The details endpoint takes the id under taskid, without the underscore used by
            // completeTask's task_id.
            params.put("taskid", args[0]);

            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(url_task_details, "POST", params);

            if (json != null) {
                try {
                    // Checking for SUCCESS TAG
                    int success = json.getInt(TAG_SUCCESS);

                    // Any other success value falls through and returns null, which onPostExecute
                    // reports as a failure.
                    if (success == 1) {
                        // Getting Array of Tasks
                        tasks = json.getJSONArray(TAG_TASKS);

                        // looping through All Tasks
                        for (int i = 0; i < tasks.length(); i++) {
                            // Each iteration overwrites the same fields, so with two elements the
                            // second one's values are shown. getString throws JSONException on a
                            // missing key, which aborts the parse and returns null.
                            JSONObject c = tasks.getJSONObject(i);

                            title = c.getString(TAG_TITLE);
                            description = c.getString(TAG_DESC);
                            creatorname = c.getString(TAG_NAME);
                            lastdate = c.getString(TAG_LASTDT);
                            shared_user = c.getString(TAG_SHARE_USER);
                            priority = c.getString(TAG_PRIORITY);

                        }
                        return "1";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Reached on a null reply, a success other than 1, or a JSONException.
            return null;
        }

        /**
         * After completing background task hide the progress bar
         **/
        protected void onPostExecute(String result) {

            // The progress bar is hidden on every outcome. The views are filled before the result
            // check, so after a failure they show whatever the fields last held.
            pgbTaskDetails.setVisibility(View.GONE);

            // Setting value into TextViews
            taskTitle.setText(title);
            taskDescription.setText(description);
            creatorName.setText(creatorname);
            lastDate.setText(lastdate);
            share_user_name.setText(shared_user);
            task_priority.setText(priority);

            // result is "1" only when the server's details were read in full.
            if (!"1".equals(result)) {
                MessageDialog.show(TaskDetails.this, "Could not load the task details. Please try again.");
            }
        }

    }

}
