/*
 * Shows the requested-contacts list for the signed-in user, reusing the contacts layout and the
 * UserAccessView callbacks. The session email is read once in initUI and passed to a fresh
 * UserRquestedPresenter on each load. The presenter drives the progress bar and hands back the
 * list, which replaces the adapter. Loads run on creation and on swipe-to-refresh; this screen has
 * no connectivity check, no onResume reload and no row click handling.
 */
package com.minetra.remindme.Fragment;

import android.content.Context;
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

import com.minetra.remindme.Adapter.UserRequestContactsAdapter;
import com.minetra.remindme.MVP.UserAccessView;
import com.minetra.remindme.MVP.UserRquestedPresenter;
import com.minetra.remindme.Model.UserAccess;
import com.minetra.remindme.R;
import com.minetra.remindme.UserSessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class UserRequestContactsFragment extends Fragment implements UserAccessView{

    RecyclerView lvUserContacts;
    UserSessionManager session;

    String email;
    private ArrayList<UserAccess> mArrayList =null;
    private UserRquestedPresenter mUserRquestedPresenter;
    private Context context;
    private UserRequestContactsAdapter mUserRequestContactsAdapter;
    private SwipeRefreshLayout swipeUserContactsRefresh;
    private ProgressBar pgbUserContacts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // Inflates the same layout as the contacts screen, so both screens rely on the same view
        // ids.
        View rootView = inflater.inflate(R.layout.fragment_usercontacts, container, false);
        // Enables onPrepareOptionsMenu, so the host's notification and settings items can be
        // hidden here.
        setHasOptionsMenu(true);

        getActivity().setTitle("Requested");

        context = getActivity();
        initUI(rootView);

        return rootView;
    }

    /**
     * Binds the views, reads the email, sets up a vertical list and the swipe listener, then
     * starts the first load. The email must be read before getContactData runs.
     */
    private void initUI(View view)
    {

        pgbUserContacts=(ProgressBar) view.findViewById(R.id.pgbUserContacts);
        lvUserContacts=(RecyclerView)view.findViewById(R.id.lvUserContacts);
        swipeUserContactsRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeUserContactsRefresh);

        session = new UserSessionManager(getActivity());
        HashMap<String, String> user = session.getUserDetails();
        email = user.get("email");

        lvUserContacts.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setSmoothScrollbarEnabled(true);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setAutoMeasureEnabled(true);

        lvUserContacts.setLayoutManager(llm);

        // The swipe spinner is cleared immediately; the presenter's progress bar tracks the actual
        // load.
        swipeUserContactsRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getContactData();
                swipeUserContactsRefresh.setRefreshing(false);
            }

        });

        getContactData();

    }

    /**
     * Creates a new presenter for each load with the current email and starts the request with no
     * connectivity check, so the request is attempted even when offline.
     */
    private void getContactData()
    {
        mUserRquestedPresenter = new UserRquestedPresenter(this, email);
        mUserRquestedPresenter.callContactAccess();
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
     * Replaces the adapter with one over the newly received list; rows have no click handling
     * here.
     */
    @Override
    public void onUserAccessSuccess(ArrayList<UserAccess> UserAccessDetails) {

        mUserRequestContactsAdapter = new UserRequestContactsAdapter(context,UserAccessDetails);
        lvUserContacts.setAdapter(mUserRequestContactsAdapter);
    }

    @Override
    public void onUserAccessError() {

    }

    /**
     * Only hides two items; the create-request action keeps whatever visibility the host menu gave
     * it.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem itemNotification = menu.findItem(R.id.action_notification);
        itemNotification.setVisible(false);

        MenuItem itemSettings = menu.findItem(R.id.action_setting);
        itemSettings.setVisible(false);

    }
}
