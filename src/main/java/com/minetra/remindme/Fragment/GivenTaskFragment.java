/*
 * Fetches the tasks the signed-in user has given and shows them in a refreshable list. initUI
 * reads the user's email from the session, sets up the list and swipe handler, and starts
 * LoadAllTaks when a network is available. The task POSTs the email, turns each JSON object into a
 * GivenUserTasks and fills the shared mArrayList field off the UI thread. onPostExecute then
 * attaches an adapter on the UI thread.
 */
package com.minetra.remindme.Fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.minetra.remindme.Adapter.GivenTaskAdapterNew;
import com.minetra.remindme.JSONParser;
import com.minetra.remindme.Model.GivenUserTasks;
import com.minetra.remindme.R;
import com.minetra.remindme.UserSessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GivenTaskFragment extends Fragment {

    /**
     * JSON keys read for every task. getString throws JSONException when a key is absent, which
     * stops parsing of the remaining tasks.
     */
    private static final String TAG_TASKS = "tasks";
    private static final String TAG_ID = "id";
    private static final String TAG_TITLE = "task_title";
    private static final String TAG_DESC = "task_desc";
    private static final String TAG_NAME = "assign_name";
    private static final String TAG_CDT = "created_dt";
    private static final String TAG_PHNM = "phone_number";
    private static final String TAG_LASTDT = "last_dt";
    private static final String TAG_ACCEPT = "is_accept";
    private static final String TAG_REJECT = "is_reject";
    private static final String TAG_COMPLETE = "is_complete";
    private static final String TAG_COMPLETEDATE = "complete_dt";
    private static final String TAG_PRIORITY = "task_priority";
    private static final String TAG_REJECTDESC = "reject_description";
    private static String url_tasks = "https://api.example/remindme/android/get_user_given_tasks.php";
    private static final String TAG_SUCCESS = "success";
    /**
     * Written by LoadAllTaks in the background and read in onPostExecute. It stays null until the
     * first reply whose success is 1.
     */
    private ArrayList<GivenUserTasks> mArrayList = null;
    JSONParser jParser = new JSONParser();
    JSONArray tasks = null;
    RecyclerView lvGivenTasks;
    private Context context;
    private ProgressBar pgbGivenTasks;
    GivenUserTasks mGivenUserTasks;
    UserSessionManager session;
    private GivenTaskAdapterNew mUserTaskAdapterNew;
    private SwipeRefreshLayout swipeGivenTaskRefresh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_giventask, container, false);
        setHasOptionsMenu(true);
        getActivity().setTitle("Given Tasks");
        context = getActivity();
        initUI(rootView);
        return rootView;
    }

    private void initUI(View view) {

        pgbGivenTasks = (ProgressBar) view.findViewById(R.id.pgbGivenTasks);
        lvGivenTasks = (RecyclerView) view.findViewById(R.id.lvGivenTasks);
        swipeGivenTaskRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeGivenTaskRefresh);
        session = new UserSessionManager(getActivity());
        HashMap<String, String> user = session.getUserDetails();
        // The email is used only as the POST parameter; the swipe listener captures this local.
        String email = user.get("email");
        lvGivenTasks.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setSmoothScrollbarEnabled(true);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setAutoMeasureEnabled(true);

        lvGivenTasks.setLayoutManager(llm);
        swipeGivenTaskRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isInternet()) {
                    new LoadAllTaks().execute(email);
                }
                // The spinner is stopped at once; the ProgressBar shown by LoadAllTaks marks the
                // load instead.
                swipeGivenTaskRefresh.setRefreshing(false);
            }
        });
        if (isInternet()) {
            new LoadAllTaks().execute(email);

        }
    }

    class LoadAllTaks extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pgbGivenTasks.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... args) {
            // Building Parameters
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("emailid", args[0]);
            JSONObject json = jParser.makeHttpRequest(url_tasks, "POST", params);
            if (json != null) {
                try {
                    // A reply without "success" throws here and leaves mArrayList as it was.
                    int success = json.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        tasks = json.getJSONArray(TAG_TASKS);
                        // The list is replaced only on success 1. Any other value keeps the
                        // previous list, which onPostExecute shows again.
                        mArrayList = new ArrayList<GivenUserTasks>();
                        // On a JSONException partway through, mArrayList keeps the tasks parsed
                        // before the bad entry.
                        for (int i = 0; i < tasks.length(); i++) {
                            mGivenUserTasks = new GivenUserTasks();
                            JSONObject c = tasks.getJSONObject(i);
                            String id = c.getString(TAG_ID);
                            String title = c.getString(TAG_TITLE);
                            String assign_name = c.getString(TAG_NAME);
                            String task_desc = c.getString(TAG_DESC);
                            String created_dt = c.getString(TAG_CDT);
                            String last_dt = c.getString(TAG_LASTDT);
                            String phone_number = c.getString(TAG_PHNM);
                            String is_accept = c.getString(TAG_ACCEPT);
                            String is_reject = c.getString(TAG_REJECT);
                            String is_complete = c.getString(TAG_COMPLETE);
                            String complete_dt = c.getString(TAG_COMPLETEDATE);
                            String priority = c.getString(TAG_PRIORITY);
                            String task_reject_des = c.getString(TAG_REJECTDESC);

                            mGivenUserTasks.setid(id);
                            mGivenUserTasks.settask_title(title);
                            mGivenUserTasks.settask_desc(task_desc);
                            mGivenUserTasks.setassign_name(assign_name);
                            mGivenUserTasks.setphone_number(phone_number);
                            mGivenUserTasks.setcreated_dt(created_dt);
                            mGivenUserTasks.setlast_dt(last_dt);
                            mGivenUserTasks.setis_accept(is_accept);
                            mGivenUserTasks.setis_reject(is_reject);
                            mGivenUserTasks.setis_complete(is_complete);
                            mGivenUserTasks.setComplete_dt(complete_dt);
                            mGivenUserTasks.settask_priority(priority);
                            mGivenUserTasks.setreject_description(task_reject_des);
                            mArrayList.add(mGivenUserTasks);
                            // Cleared so that every pass creates its own object, rather than
                            // adding one shared instance repeatedly.
                            mGivenUserTasks = null;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The result is unused; the data reaches onPostExecute through mArrayList.
            return null;
        }

        protected void onPostExecute(String result) {
            pgbGivenTasks.setVisibility(View.GONE);
            // Network state is checked again here. A null or empty list leaves any adapter already
            // attached in place.
            if (isInternet() && mArrayList != null && mArrayList.size() > 0) {
                mUserTaskAdapterNew = new GivenTaskAdapterNew(context, mArrayList);
                lvGivenTasks.setAdapter(mUserTaskAdapterNew);
            }
        }
    }

    /**
     * Returns true only when there is an active network that is connected or connecting, available
     * and connected. A network that is still only connecting therefore gives false.
     */
    public boolean isInternet() {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem reqest = menu.findItem(R.id.actionCreateRequest);
        reqest.setVisible(false);
    }
}
