/*
 * Shows the signed-in user's contact-access list and lets the user resend a request by tapping an
 * entry. The email read from UserSessionManager is handed to a new UserAccessPresenter on every
 * load. The presenter calls back through the UserAccessView methods to toggle the progress bar and
 * to supply the list, which replaces the adapter each time. Loads happen on creation, on every
 * onResume and on swipe-to-refresh, and only when InternetUtility reports a connection. A resend
 * runs the inner AsyncTask, which posts the request id, shows the server's reply in a dialog and
 * then reloads the list.
 */
package com.minetra.remindme.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.minetra.remindme.Adapter.UserAccessAdapter;
import com.minetra.remindme.InternetUtility;
import com.minetra.remindme.JSONParser;
import com.minetra.remindme.MVP.UserAccessPresenter;
import com.minetra.remindme.MVP.UserAccessView;
import com.minetra.remindme.Model.UserAccess;
import com.minetra.remindme.R;
import com.minetra.remindme.UserSessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserContactsFragment extends Fragment implements UserAccessView {

    /**
     * Target of the resend POST in doInBackground; being static, it is shared by every instance of
     * the fragment.
     */
    private static String url_send_contact_request = "https://app-backend.example/remindme/android/resend_contact_request_id.php";
    RecyclerView lvUserContacts;
    UserSessionManager session;
    /**
     * Read once in initUI from the session details under the "email" key and reused for every
     * load; a missing key leaves it null.
     */
    String email;
    private ArrayList<UserAccess> mArrayList = null;
    private UserAccessAdapter mUserAccessAdapter;
    private Context context;
    private UserAccessPresenter mUserAccessPresenter;
    private SwipeRefreshLayout swipeUserContactsRefresh;
    private ProgressBar pgbUserContacts;
    /**
     * Owned by the resend task: created in onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog pDialog;
    /**
     * Shared by every resendContactRequest; its makeHttpRequest call runs on the AsyncTask
     * background thread.
     */
    JSONParser jParser = new JSONParser();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_usercontacts, container, false);
        // Required for onPrepareOptionsMenu to be called, so this screen can change the host's
        // menu items.
        setHasOptionsMenu(true);

        getActivity().setTitle("Contacts");


        // Stored before initUI, which uses it for the layout manager, and onUserAccessSuccess
        // later uses it for the adapter.
        context = getActivity();

        initUI(rootView);

        return rootView;
    }

    /**
     * Binds the views, reads the session email, sets up a vertical list and the swipe listener,
     * then starts the first load. The email must be set before getContactData runs, because it is
     * passed to the presenter.
     */
    private void initUI(View view) {

        pgbUserContacts=(ProgressBar) view.findViewById(R.id.pgbUserContacts);
        lvUserContacts=(RecyclerView)view.findViewById(R.id.lvUserContacts);
        swipeUserContactsRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeUserContactsRefresh);

        session = new UserSessionManager(getActivity());
        HashMap<String, String> user = session.getUserDetails();
        email = user.get("email");

        // Tells RecyclerView that changes in adapter content do not change the size of the list
        // view itself.
        lvUserContacts.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setSmoothScrollbarEnabled(true);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setAutoMeasureEnabled(true);

        lvUserContacts.setLayoutManager(llm);

        // A swipe starts a new load and clears the swipe spinner at once; the presenter's progress
        // bar then shows the real state of the load.
        swipeUserContactsRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getContactData();
                swipeUserContactsRefresh.setRefreshing(false);
            }

        });

        // First load; onResume follows creation and loads again, so a fresh screen requests the
        // list twice.
        getContactData();

    }

    /**
     * Each call builds a fresh presenter with the current email and starts its request. When
     * offline, nothing happens, and the old list and the progress bar stay as they are.
     */
    private void getContactData() {
        if (InternetUtility.isInternet(getActivity())) {
            mUserAccessPresenter = new UserAccessPresenter(this, email);
            mUserAccessPresenter.callContactAccess();
        }
    }

    @Override
    public void showUserAccessProgressBar() {

        pgbUserContacts.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUserAccessProgressBar() {

        pgbUserContacts.setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter over the received list on each successful load. The row listener
     * receives the tapped entry's contactAccessId, which becomes the request_id posted by the
     * resend task.
     */
    @Override
    public void onUserAccessSuccess(ArrayList<UserAccess> UserAccessDetails) {

        mUserAccessAdapter = new UserAccessAdapter(context
                , UserAccessDetails, new UserAccessAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final String contactAccessId, int position) {

                // Asks for confirmation; only the positive button sends anything. Connectivity is
                // checked again when it is pressed, because the dialog may have stayed open for
                // some time.
                new MaterialDialog.Builder(getActivity())
                        .content("Do you want to send request again ? ")
                        .positiveColorRes(R.color.colorPrimaryDark)
                        .negativeColorRes(R.color.colorPrimaryDark)
                        .positiveText("Yes")
                        .negativeText("No")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                if (InternetUtility.isInternet(getActivity())) {
                                    // Each confirmation needs a new task instance, because an
                                    // AsyncTask can be executed only once.
                                    new resendContactRequest().execute(contactAccessId);
                                }
                            }
                        })
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                            }
                        })
                        .show();
            }
        });

        lvUserContacts.setAdapter(mUserAccessAdapter);

    }


    @Override
    public void onUserAccessError() {

    }

    /**
     * Reloads every time the fragment returns to the foreground, including right after creation.
     */
    @Override
    public void onResume() {
        super.onResume();

        getContactData();
    }

    /**
     * Hides the notification and settings actions and shows the create-request action on this
     * screen. Each findItem result is used without a null check, so the host menu must define all
     * three ids.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem itemNotification = menu.findItem(R.id.action_notification);
        itemNotification.setVisible(false);

        MenuItem itemSettings = menu.findItem(R.id.action_setting);
        itemSettings.setVisible(false);

        MenuItem itemAdd = menu.findItem(R.id.actionCreateRequest);
        itemAdd.setVisible(true);
    }

    /**
     * Posts the tapped entry's request id to the resend endpoint off the main thread, then shows
     * the server's reply and reloads the list.
     */
    class resendContactRequest extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is modal and cannot be cancelled, so the user cannot interact until
            // onPostExecute dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Resending request..");

            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            HashMap<String, String> params = new HashMap<>();

            // args[0] is the contactAccessId passed to execute.
            params.put("request_id", args[0]);

            JSONObject json = jParser.makeHttpRequest(url_send_contact_request, "POST", params);
            // Fallback shown when there is no response or its fields cannot be read.
            String message = "Please try again.";
            if (json != null) {
                try {

                    // the response must carry a "success" field before its message is used
                    json.getInt("success");
                    // The success value itself is never compared, so the server's message is shown
                    // whether the server reports success or failure; if the message is missing,
                    // the fallback stays.
                    message = json.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return message;
        }

        @Override
        protected void onPostExecute(String message) {

            // Dismissed before the activity check, so the dialog closes even when the screen is
            // gone.
            pDialog.dismiss();
            // The screen was left while the request ran.
            if (getActivity() == null) return;

            new MaterialDialog.Builder(getActivity())
                    .content(message)
                    .positiveColorRes(R.color.colorPrimaryDark)
                    .positiveText("Ok")
                    .show();

            // Reloads so that the list shows the state after the resend.
            getContactData();
        }
    }
}
