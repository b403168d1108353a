/*
 * Shows the signed-in user's upcoming tasks and their total count on the home screen. LoadAllTaks
 * posts the user's email to one endpoint, turns the returned tasks array into UpcomingUserTasks
 * for the RecyclerView and stores the same JSON in Realm. LoadTakCount posts it to a second
 * endpoint and writes the count into MainActivity's itemTaskCount. Both tasks start from initUI,
 * swipe-to-refresh and onResume whenever isInternet holds, and they hand results from worker to UI
 * thread through the fields tasks, mArrayList and totalTask. The Realm opened in initUI is closed
 * in onDestroyView, which onPostExecute checks before writing.
 */
package com.minetra.remindme.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.minetra.remindme.Adapter.UpcomingTaskAdapterNew;
import com.minetra.remindme.AssignTask;
import com.minetra.remindme.JSONParser;
import com.minetra.remindme.MainActivity;
import com.minetra.remindme.Model.TaskDetails;
import com.minetra.remindme.Model.UpcomingUserTasks;
import com.minetra.remindme.R;
import com.minetra.remindme.UserSessionManager;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingTaskFragment extends Fragment {
    private Context context;
    /**
     * Reused as scratch for each loop pass in LoadAllTaks and reset to null after every add.
     */
    UpcomingUserTasks mUpcomingUserTasks;
    private UpcomingTaskAdapterNew mUserTaskAdapter;
    private RecyclerView lvTasks;
    /**
     * Rebuilt on each successful load and read by onPostExecute; stays null until the first one.
     */
    private ArrayList<UpcomingUserTasks> mArrayList = null;
    private ProgressBar pgbTasks;
    private FloatingActionButton btnAddTasks;
    /**
     * Host activity, cast in initUI, whose itemTaskCount shows the count.
     */
    MainActivity ma;
    public String email = "";
    JSONParser jParser = new JSONParser();
    UserSessionManager session;
    JSONArray totalTasks = null;
    /**
     * Keeps the last count read; a failed load leaves the earlier value on screen.
     */
    public String totalTask = "";
    private SwipeRefreshLayout swipeTaskRefresh;
    private Realm realm;
    /**
     * Kept after parsing so onPostExecute can write the same raw array into Realm.
     */
    JSONArray tasks = null;
    private static String url_tasks_count = "https://server.example/remindme/android/get_user_tasks_count.php";
    private static String url_tasks = "https://server.example/remindme/android/get_user_assigntasks.php";
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_TASKS = "tasks";
    /**
     * Keys in the list response; the count response below reuses the "tasks" and "success" keys.
     */
    private static final String TAG_TOTALTASK = "totaltasks";
    private static final String TAG_ID = "id";
    private static final String TAG_TITLE = "task_title";
    private static final String TAG_DESC = "task_desc";
    private static final String TAG_PRIORITY = "task_priority";
    private static final String TAG_CREATOR = "task_creator";
    private static final String TAG_NAME = "creator_name";
    private static final String TAG_CDT = "created_dt";
    private static final String TAG_LASTDT = "last_dt";
    private static final String TAG_PHNM = "phone_number";
    private static final String TAG_SHARE_USER = "share_user_name";
    private static final String TAG_TOTALTASKS = "tasks";
    private static final String TAG_TOTALTASKSUCCESS = "success";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_task, container,
                false);
        setHasOptionsMenu(true);
        // context is set here, before initUI, because isInternet and the adapter depend on it.
        getActivity().setTitle("Home");
        context = getActivity();


        initUI(rootView);

        return rootView;

    }

    private void initUI(View view) {
        pgbTasks = (ProgressBar) view.findViewById(R.id.pgbTasks);
        lvTasks = (RecyclerView) view.findViewById(R.id.lvTasks);
        btnAddTasks = (FloatingActionButton) view
                .findViewById(R.id.btnAddTasks);
        swipeTaskRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeTaskRefresh);

        session = new UserSessionManager(getActivity());
        // Paired with realm.close() in onDestroyView.
        realm = Realm.getDefaultInstance();

        // Cast without a check, so the host must be a MainActivity.
        ma = (MainActivity) getActivity();

        HashMap<String, String> mDetails = session.getUserDetails();
        email = mDetails.get("email");

        lvTasks.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setSmoothScrollbarEnabled(true);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setAutoMeasureEnabled(true);
        lvTasks.setLayoutManager(llm);

        swipeTaskRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh items
                if (isInternet()) {
                    // The two tasks run independently; either may finish first.
                    new LoadAllTaks().execute(email);
                    new LoadTakCount().execute(email);
                }
                swipeTaskRefresh.setRefreshing(false);
            }
        });

        // Show Create Tasks Screen On click
        btnAddTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the AssignTask screen to create a task.
                Intent iassignTask = new Intent(context, AssignTask.class);
                startActivity(iassignTask);
            }
        });

        // Load tasks and task count from server when internet is available
        if (isInternet()) {
            // onResume follows onCreateView, so on first display each task is started from both
            // places.
            new LoadAllTaks().execute(email);
            new LoadTakCount().execute(email);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInternet()) {
            new LoadAllTaks().execute(email);
            new LoadTakCount().execute(email);
        }
    }

    /**
     * Needs context from onCreateView; false whenever there is no active network.
     */
    public boolean isInternet() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // should check null because without an active network it will be null
        return (netInfo != null && netInfo.isConnectedOrConnecting()
                && (cm.getActiveNetworkInfo().isAvailable()) && (cm
                .getActiveNetworkInfo().isConnected()));
    }

    // Load all upcoming tasks for user
    class LoadAllTaks extends AsyncTask<String, String, String> {

        // Before starting background thread Show Progress Bar
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown here and hidden in onPostExecute whatever the result.
            pgbTasks.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            String rsp = "";
            // Building Parameters
            HashMap<String, String> params = new HashMap<String, String>();
            // The server expects the address under "emailid".
            params.put("emailid", args[0]);

            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(url_tasks,
                    "POST", params);

            if (json != null) {
                try {
                    // A missing "success" key throws, leaving rsp empty, which no branch in
                    // onPostExecute matches, so only the progress bar is hidden.
                    int success = json.getInt(TAG_SUCCESS);
                    // Checking for SUCCESS TAG
                    if (success == 1) {
                        // tasks found
                        // Getting Array of Tasks
                        tasks = json.getJSONArray(TAG_TASKS);
                        // Store Into Object Arraylist Start
                        mArrayList = new ArrayList<UpcomingUserTasks>();
                        // Looping through All Tasks
                        for (int i = 0; i < tasks.length(); i++) {
                            mUpcomingUserTasks = new UpcomingUserTasks();
                            // getString throws for any missing key, so one bad entry drops the
                            // whole load.
                            JSONObject c = tasks.getJSONObject(i);

                            // Storing each json item in variable
                            mUpcomingUserTasks.setid(c.getString(TAG_ID));
                            mUpcomingUserTasks.settask_title(c.getString(TAG_TITLE));
                            mUpcomingUserTasks.settask_desc(c.getString(TAG_DESC));
                            mUpcomingUserTasks.settask_creator(c.getString(TAG_CREATOR));
                            mUpcomingUserTasks.setcreator_name(c.getString(TAG_NAME));
                            mUpcomingUserTasks.setcreated_dt(c.getString(TAG_CDT));
                            mUpcomingUserTasks.setlast_dt(c.getString(TAG_LASTDT));
                            mUpcomingUserTasks.setphone_number(c.getString(TAG_PHNM));
                            mUpcomingUserTasks.setshare_user_name(c.getString(TAG_SHARE_USER));
                            mUpcomingUserTasks.settask_priority(c.getString(TAG_PRIORITY));

                            // adding task to ArrayList
                            mArrayList.add(mUpcomingUserTasks);
                            mUpcomingUserTasks = null;
                        }
                        // "1" only once every task was read, so a partial list is neither shown nor stored
                        rsp = "1";
                        // Store Into Object Arraylist End
                    } else {
                        rsp = "0";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // "2" means the parser returned null, shown as server down.
                rsp = "2";
            }
            return rsp;
        }

        // After completing background task hide the progress bar
        @Override
        protected void onPostExecute(String rsp) {
            pgbTasks.setVisibility(View.GONE);
            if (rsp.equalsIgnoreCase("1")) {
                // The Realm is closed once the view is gone; the next load stores the list.
                if (mArrayList != null && !realm.isClosed()) {
                    mUserTaskAdapter = new UpcomingTaskAdapterNew(context,
                            mArrayList);
                    lvTasks.setAdapter(mUserTaskAdapter);
                    mUserTaskAdapter.notifyDataSetChanged();

                    // Insert to realm db onResponseSuccess
                    realm.beginTransaction();
                    // Writes the same array that built the list, inside one transaction so the
                    // insert is all or nothing.
                    realm.createOrUpdateAllFromJson(TaskDetails.class, tasks);
                    realm.commitTransaction();
                }
            } else if (rsp.equalsIgnoreCase("0")) {
                // The server has no tasks to give: none stay from an earlier load.
                lvTasks.setAdapter(null);
            } else if (rsp.equalsIgnoreCase("2")) {
                //Server not available (Server Down)
                new MaterialDialog.Builder(context)
                        .content("Server is down. Please try after sometime.")
                        .positiveText("Ok").positiveColorRes(R.color.colorPrimaryDark).show();
            }
        }
    }

    // Check Total tasks count for user.
    class LoadTakCount extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // Stays 0 unless the response says otherwise; the method never returns it.
            int success = 0;
            // Building Parameters
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("emailid", args[0]);

            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(url_tasks_count,
                    "POST", params);

            if (json != null) {
                try {
                    success = json.getInt(TAG_TOTALTASKSUCCESS);
                    // Checking for SUCCESS TAG
                    if (success == 1) {
                        // Getting Array of task counts
                        totalTasks = json.getJSONArray(TAG_TOTALTASKS);

                        // Looping through all entries
                        for (int i = 0; i < totalTasks.length(); i++) {
                            JSONObject c = totalTasks.getJSONObject(i);
                            // Storing each json item in variable
                            totalTask = c.getString(TAG_TOTALTASK);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The result is unused; onPostExecute reads totalTask instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Show total task count
            try {
                // Any exception here, for example a null ma or itemTaskCount, is swallowed and the
                // count is not updated.
                ma.itemTaskCount.setText(totalTask);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the instance from initUI; later loads see isClosed and skip the insert.
        realm.close();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the create-request action on this screen too.
        menu.findItem(R.id.actionCreateRequest).setVisible(false);
    }
}
