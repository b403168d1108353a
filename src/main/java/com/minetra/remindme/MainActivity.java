/*
 * Hosts the signed-in screens. onCreate sets up the drawer toggle, seeds the category table once,
 * and shows the upcoming-task list on a fresh start. A drawer pick then either replaces the
 * fragment in content_frame or starts a separate activity. The options menu is inflated here, but
 * its visibility is shared with the fragments: onPrepareOptionsMenu restores two items before each
 * fragment adjusts them. itemTaskCount links the notification badge to UpcomingTaskFragment and is
 * swapped for the real badge view each time the menu is built.
 */
package com.minetra.remindme;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.minetra.remindme.Fragment.CompletedTaskFragment;
import com.minetra.remindme.Fragment.CreateMomFragment;
import com.minetra.remindme.Fragment.GeneralTaskFragment;
import com.minetra.remindme.Fragment.GivenTaskFragment;
import com.minetra.remindme.Fragment.JoinMomFragment;
import com.minetra.remindme.Fragment.UpcomingTaskFragment;
import com.minetra.remindme.Fragment.UserContactsFragment;
import com.minetra.remindme.Fragment.UserRequestContactsFragment;
import com.minetra.remindme.Model.GeneralCategory;
import com.minetra.remindme.Realm.RealmController;

import io.realm.Realm;

/**
 * Home screen: a navigation drawer that swaps the task, contact and meeting fragments, and the
 * options menu the fragments toggle.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Badge of the notification item, filled by UpcomingTaskFragment. Until the menu exists it is a
     * detached TextView whose text onCreateOptionsMenu carries over to the badge.
     */
    public TextView itemTaskCount;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Used in onCreate to draw the drawer indicator and in onOptionsItemSelected to open and close
     * the drawer from the home button.
     */
    private ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Assigned before the first fragment is committed below, so a fragment that writes a count
        // always finds a view here.
        itemTaskCount = new TextView(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        // Requires the theme to provide an action bar, since getSupportActionBar returns null
        // otherwise.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs after the toggle is registered so the indicator matches the drawer's current open
        // or closed state.
        toggle.syncState();

        // GeneralTaskAdapterNew routes on these titles.
        if (RealmController.with(this).getCategoryDetails().isEmpty()) {
            // Seeding happens only while the table is empty, so in practice once per install; an
            // existing table, even a partial one, is left as it is.
            Realm realm = RealmController.with(this).getRealm();
            String[] titles = {"Water", "Medicine", "Meeting (Coming soon)"};
            realm.beginTransaction();
            for (int i = 0; i < titles.length; i++) {
                GeneralCategory category = new GeneralCategory();
                // Ids start at 1 and follow the array order: Water 1, Medicine 2, Meeting (Coming
                // soon) 3. id is the primary key, so copyToRealm would throw if one of them
                // already existed.
                category.setId(i + 1);
                category.setCategory(titles[i]);
                realm.copyToRealm(category);
            }
            // All three inserts are committed together in this single transaction.
            realm.commitTransaction();
        }

        // On recreation the fragment manager restores the current fragment itself; adding one here
        // again would swap the user's screen back to the home list.
        if (savedInstanceState == null) {
            navigationView.setCheckedItem(R.id.nav_home);
            showFragment(new UpcomingTaskFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes the current fragment first, so content_frame holds one fragment at a
        // time; nothing goes on the back stack, so back leaves the activity instead of stepping
        // through earlier screens.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes for every pick, including the two that start another activity.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_home:
                showFragment(new UpcomingTaskFragment());
                return true;
            case R.id.nav_general:
                showFragment(new GeneralTaskFragment());
                return true;
            case R.id.nav_given:
                showFragment(new GivenTaskFragment());
                return true;
            case R.id.nav_completed:
                showFragment(new CompletedTaskFragment());
                return true;
            case R.id.nav_contacts:
                showFragment(new UserContactsFragment());
                return true;
            case R.id.nav_requested:
                showFragment(new UserRequestContactsFragment());
                return true;
            case R.id.nav_create_mom:
                showFragment(new CreateMomFragment());
                return true;
            case R.id.nav_join_mom:
                showFragment(new JoinMomFragment());
                return true;
            case R.id.nav_documents:
                startActivity(new Intent(getApplicationContext(), DocumentsActivity.class));
                // Returning false keeps the previous drawer item checked, since the fragment
                // underneath does not change.
                return false;
            case R.id.nav_profile:
                startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                return false;
        }
        // Unknown ids are ignored and nothing gets checked.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem itemNotification = menu.findItem(R.id.action_notification);
        View actionView = itemNotification.getActionView();
        // The badge sits in the item's action layout, so a tap on it does not reach
        // onOptionsItemSelected by itself; the listener below forwards it.
        TextView badge = (TextView) actionView.findViewById(R.id.itemTaskCount);
        // The menu is rebuilt on every fragment switch; the count loaded so far stays shown.
        badge.setText(itemTaskCount.getText());
        // From here on, fragments write to the badge shown in the toolbar, and the badge from any
        // earlier menu is dropped.
        itemTaskCount = badge;
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the tap through the same switch as a plain menu selection, which starts
                // GeneralTaskResponse.
                onOptionsItemSelected(itemNotification);
            }
        });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Contacts and Requested hide these two and the other fragments never show them again, so
        // they are shown here, before the current fragment prepares the menu.
        menu.findItem(R.id.action_notification).setVisible(true);
        menu.findItem(R.id.action_setting).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first look, so the home button opens or closes the drawer instead of
        // falling into the switch.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.actionCreateRequest:
                startActivity(new Intent(getApplicationContext(), UserQrCodeActivity.class));
                return true;
            case R.id.action_notification:
                startActivity(new Intent(getApplicationContext(), GeneralTaskResponse.class));
                return true;
            case R.id.action_setting:
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                return true;
        }
        // Anything not matched here, including items a fragment adds, goes to the base class.
        return super.onOptionsItemSelected(item);
    }
}
