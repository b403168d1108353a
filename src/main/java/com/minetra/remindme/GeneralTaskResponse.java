/*
 * Shows the logged-in user's tasks in a vertical list, fetched from a server over HTTP. onCreate
 * reads the stored email from UserSessionManager and sets up the list and pull-to-refresh. It then
 * either starts LoadAllTaks with that email or sends the user to LoginActivity. LoadAllTaks posts
 * the email through JSONParser on a background thread and builds mArrayList from the reply.
 * onPostExecute then hands that list to a new UserTaskAdapterNew on the UI thread. The activity
 * fields tasks, mUserTasks and mArrayList are written in the background step and read afterwards,
 * so they carry state from one load to the next.
 */
package com.minetra.remindme;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.minetra.remindme.Adapter.UserTaskAdapterNew;
import com.minetra.remindme.Model.UserTasks;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralTaskResponse extends AppCompatActivity {

    /**
     * JSON keys read from each task object; the reply itself carries TAG_SUCCESS and TAG_TASKS at
     * its top level.
     */
    private static final String TAG_TITLE = "task_title";
    private static final String TAG_DESC = "task_desc";
    private static final String TAG_CREATOR = "task_creator";
    private static final String TAG_NAME = "creator_name";
    private static final String TAG_CDT = "created_dt";
    private static final String TAG_LASTDT= "last_dt";
    private static final String TAG_SUCCESS = "success";
    /**
     * Endpoint that every load posts to; being static, it is shared by all instances of this
     * activity.
     */
    private static String url_tasks = "https://remindme-api.example/remindme/android/get_user_tasks.php";
    private RecyclerView lvTasksResposne;
    private static final String TAG_ID = "id";
    private static final String TAG_TASKS = "tasks";

    JSONParser jParser = new JSONParser();
    JSONArray tasks = null;
    private SwipeRefreshLayout swipeTaskRefreshResponse;
    private UserTaskAdapterNew mUserTaskAdapter;
    /**
     * Stays null until a reply with success 1 arrives; onPostExecute treats null and empty the
     * same way.
     */
    private ArrayList<UserTasks> mArrayList=null;
    private ProgressBar pgbTasksResponse;
    UserSessionManager session;
    UserTasks mUserTasks;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generaltaskresponse);
        pgbTasksResponse = (ProgressBar) findViewById(R.id.pgbTasksResponse);
        lvTasksResposne = (RecyclerView) findViewById(R.id.lvTasksResposne);
        swipeTaskRefreshResponse= (SwipeRefreshLayout) findViewById(R.id.swipeTaskRefreshResponse);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Session class instance
        session = new UserSessionManager(getApplicationContext());

        HashMap<String, String> user = session.getUserDetails();
        // Null if the session map has no "email" entry; this value is the only argument of every
        // LoadAllTaks run.
        final String email = user.get("email");

        lvTasksResposne.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        llm.setSmoothScrollbarEnabled(true);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setAutoMeasureEnabled(true);
        lvTasksResposne.setLayoutManager(llm);

        // Each pull starts a new LoadAllTaks with the same email; the swipe spinner is switched
        // off at once, so only pgbTasksResponse shows the load.
        swipeTaskRefreshResponse.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                new LoadAllTaks().execute(email);
                swipeTaskRefreshResponse.setRefreshing(false);
            }
        });

        // load tasks only for a logged-in user, otherwise go to login
        if (session.isUserLoggedIn()) {
            new LoadAllTaks().execute(email);
        } else {
            // Not logged in: opens the login screen and finishes, so Back does not return to this
            // empty list.
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * The Up arrow enabled in onCreate closes this activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Background Async Task to Load all usertasks by making HTTP Request
     */
    class LoadAllTaks extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread show the progress bar
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pgbTasksResponse.setVisibility(View.VISIBLE);
        }
        /**
         * getting All tasks from url
         * */

        protected String doInBackground(String... args) {
            // Building Parameters
            HashMap<String, String> params = new HashMap<String, String>();
            // args[0] is the email passed to execute, sent as the "emailid" POST field.
            params.put("emailid",args[0]);

            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(url_tasks, "POST", params);

            // With no JSON reply the parsing is skipped and mArrayList keeps whatever an earlier
            // load left there.
            if(json!=null) {
                try {
                    // Checking for SUCCESS TAG
                    int success = json.getInt(TAG_SUCCESS);
                    // Any success value other than 1 leaves mArrayList unchanged.
                    if (success == 1) {
                        tasks = json.getJSONArray(TAG_TASKS);
                        // A new list for each successful load, so a refresh replaces rows rather
                        // than appending: two loads that each return 3 tasks show 3 rows, not 6.
                        mArrayList=new ArrayList<>();
                        // looping through All Tasks
                        for (int i = 0; i < tasks.length(); i++) {
                            mUserTasks = new UserTasks();
                            JSONObject c = tasks.getJSONObject(i);
                            // Storing each json item in variable
                            String id = c.getString(TAG_ID);
                            String title = c.getString(TAG_TITLE);
                            String desc = c.getString(TAG_DESC);
                            String taskcreator = c.getString(TAG_CREATOR);
                            String creatorName = c.getString(TAG_NAME);
                            String createdt = c.getString(TAG_CDT);
                            String lastdt = c.getString(TAG_LASTDT);

                            // filling the task model
                            mUserTasks.setid(id);
                            mUserTasks.settask_title(title);
                            mUserTasks.settask_desc(desc);
                            mUserTasks.settask_creator(taskcreator);
                            mUserTasks.setcreator_name(creatorName);
                            mUserTasks.setcreated_dt(createdt);
                            mUserTasks.setlast_dt(lastdt);

                            mArrayList.add(mUserTasks);
                            mUserTasks = null;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The result is unused; onPostExecute reads the activity fields instead.
            return null;
        }

        /**
         * After completing background task hide the progress bar
         * **/
        protected void onPostExecute(String result) {
            // Hidden on every outcome, including a failed or empty load.
            pgbTasksResponse.setVisibility(View.GONE);

            // The adapter is replaced only when a network is up and at least one task was parsed;
            // otherwise the list keeps its previous adapter.
            if(isInternet()) {
                if(mArrayList!=null && mArrayList.size()>0) {
                    mUserTaskAdapter = new UserTaskAdapterNew(getApplicationContext(),mArrayList);
                    lvTasksResposne.setAdapter(mUserTaskAdapter);
                    mUserTaskAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * True only if an active network exists and reports connected or connecting, available and
     * connected; the last two checks query getActiveNetworkInfo again.
     */
    public boolean isInternet() {
        final ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }
}
