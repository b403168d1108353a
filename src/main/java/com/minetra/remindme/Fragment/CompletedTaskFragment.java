/*
 * Shows the logged-in user's completed tasks in a vertical RecyclerView, fetched from the server
 * when the view opens and on swipe-to-refresh. initUI wires the views, reads the session email and
 * starts LoadAllTaks if a network is up. The task posts the email, parses the reply's "tasks"
 * array into CompletedUserTasks on the background thread, and then installs a new
 * CompletedTaskAdapterNew on the UI thread. The parsed list passes between the two threads through
 * the field mArrayList. The fragment also hides the create-request menu item.
 */
package com.minetra.remindme.Fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.minetra.remindme.Adapter.CompletedTaskAdapterNew;
import com.minetra.remindme.JSONParser;
import com.minetra.remindme.Model.CompletedUserTasks;
import com.minetra.remindme.R;
import com.minetra.remindme.UserSessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletedTaskFragment extends Fragment {

    /**
     * Stays null until the first reply with success 1. Each such reply assigns a fresh list, so a
     * later failed fetch leaves the previous list in place.
     */
    private ArrayList<CompletedUserTasks> mArrayList = null;
    private Context context;
    private CompletedTaskAdapterNew mCompletedTaskAdapter;
    private ProgressBar pgbCompletedTasks;
    private RecyclerView lvCompletedTasks;
    private SwipeRefreshLayout swipeCompletedTaskRefresh;
    JSONParser jParser = new JSONParser();
    JSONArray tasks = null;
    CompletedUserTasks mCompletedUserTasks;
    UserSessionManager session;

    //php
    private static String url_tasks = "https://api.example/remindme/android/get_user_completed_tasks.php";
    //JSON Nodes
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_TASKS = "tasks";
    private static final String TAG_ID = "id";
    private static final String TAG_TITLE = "task_title";
    private static final String TAG_DESC = "task_desc";
    private static final String TAG_NAME = "assign_name";
    private static final String TAG_PHNM = "phone_number";
    private static final String TAG_CDT = "created_dt";
    private static final String TAG_LASTDT = "last_dt";
    private static final String TAG_COMPLETEDT = "complete_date";
    private static final String TAG_PRIORITY = "task_priority";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_completedtask, container, false);
        // Needed so onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        getActivity().setTitle("Completed Task");
        // Must be set before initUI, because isInternet and the layout manager both use it.
        context = getActivity();
        initUI(rootView);
        return  rootView;
    }

    private void initUI(View view){
        pgbCompletedTasks = (ProgressBar)view.findViewById(R.id.pgbCompletedTasks);
        lvCompletedTasks = (RecyclerView)view.findViewById(R.id.lvCompletedTasks);
        swipeCompletedTaskRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipeCompletedTaskRefresh);
        session = new UserSessionManager(getActivity());

        HashMap<String, String> user = session.getUserDetails();
        // Read once here. The refresh listener captures this value, so every reload uses the same
        // email.
        final String email = user.get("email");

        lvCompletedTasks.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setSmoothScrollbarEnabled(true);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setAutoMeasureEnabled(true);
        lvCompletedTasks.setLayoutManager(llm);

        swipeCompletedTaskRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(isInternet()){
                    new LoadAllTaks().execute(email);
                }
                // The spinner is cleared at once rather than when the load ends. The progress bar
                // shown by onPreExecute covers the wait instead.
                swipeCompletedTaskRefresh.setRefreshing(false);
            }
        });

        if(isInternet())
            new LoadAllTaks().execute(email);
    }

    class LoadAllTaks extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pgbCompletedTasks.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {

            int success;
            // The email arrives as args[0] and is sent under the key "emailid".
            String emailid = args[0];

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("emailid", emailid);

            JSONObject json = jParser.makeHttpRequest(url_tasks, "POST", params);

            if(json != null) {
                try {
                    success = json.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        // Every field is read with getString, so a task missing any key throws.
                        // The list then keeps only the tasks parsed before it, because mArrayList
                        // was already assigned.
                        tasks = json.getJSONArray(TAG_TASKS);

                        mArrayList = new ArrayList<>();
                        for (int i = 0; i < tasks.length(); i++) {

                            mCompletedUserTasks = new CompletedUserTasks();
                            JSONObject c = tasks.getJSONObject(i);

                            mCompletedUserTasks.setid(c.getString(TAG_ID));
                            mCompletedUserTasks.settask_title(c.getString(TAG_TITLE));
                            mCompletedUserTasks.settask_desc(c.getString(TAG_DESC));
                            mCompletedUserTasks.setassign_name(c.getString(TAG_NAME));
                            mCompletedUserTasks.setphone_number(c.getString(TAG_PHNM));
                            mCompletedUserTasks.setcreated_dt(c.getString(TAG_CDT));
                            mCompletedUserTasks.setlast_dt(c.getString(TAG_LASTDT));
                            mCompletedUserTasks.setcomplete_date(c.getString(TAG_COMPLETEDT));
                            mCompletedUserTasks.settask_priority(c.getString(TAG_PRIORITY));

                            mArrayList.add(mCompletedUserTasks);
                            mCompletedUserTasks = null;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Always returns null. onPostExecute works from mArrayList instead of this result.
            return null;
        }

        /**
         * Hides the progress bar in every case. A new adapter is installed only when a network is
         * up and the list holds at least one task. An empty or failed fetch leaves the current
         * adapter showing.
         */
        protected void onPostExecute(String result) {
            pgbCompletedTasks.setVisibility(View.GONE);
            if(isInternet()) {
                if(mArrayList != null && mArrayList.size() > 0) {
                    mCompletedTaskAdapter = new CompletedTaskAdapterNew(context,mArrayList);
                    lvCompletedTasks.setAdapter(mCompletedTaskAdapter);
                    mCompletedTaskAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * True only when an active network exists and reports itself connecting or connected,
     * available, and connected. It is checked before each load and again before a result is shown.
     */
    public boolean isInternet(){
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuShare = menu.findItem(R.id.actionCreateRequest);
        menuShare.setVisible(false);
    }
}
