/*
 * Drives the contact screens of MainActivity, the contact details screen and the profile screen
 * against the shared server. Access rows are prepared by posting straight to its endpoints, the
 * way the access link and the resend icon do. The screens are then checked row by row through
 * RecyclerView view holders. The tall screen qualifier lets every row be laid out, which
 * waitForRows and row() depend on. The server's answerNext and addContactReminder let tests inject
 * failing replies and reminders.
 */
package com.minetra.remindme;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: contacts, requested, contact details, my profile. A tall screen shows every row. */
@Config(qualifiers = "h1200dp")
public class ContactJobsTest extends AppTest {

    /**
     * Base address of the JSON endpoints the setup helpers post to.
     */
    private static final String API = "https://api.example/remindme/android/";
    /**
     * Base address for stored files; the paths the server returns for recordings and photos are
     * appended to it.
     */
    private static final String IMG = "http://backend.example/remindme/";

    // ---- setup through the server, as the access link and the resend icon post it

    private JSONObject post(String endpoint, String... keyValues) {
        // Reads the varargs as key/value pairs; an odd count runs past the end of the array and
        // throws.
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return new JSONParser().makeHttpRequest(API + endpoint, "POST", params);
    }

    private String id(String[] user) throws Exception {
        // The user's server id is the id field of the first UserData entry in the profile reply.
        return post("get_user_profile.php", "emailid", user[1]).getJSONArray("UserData").getJSONObject(0).getString("id");
    }

    /** The requester's row asking owner for access, as get_contact_access.php sends it. */
    private JSONObject accessRow(String[] requester, String[] owner) throws Exception {
        // Scans the requester's access rows for the one whose user_id is the owner's id; returns
        // null when there is none.
        JSONArray rows = post("get_contact_access.php", "emailid", requester[1]).getJSONArray("UserAccessData");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("user_id").equals(id(owner))) return rows.getJSONObject(i);
        }
        return null;
    }

    /** Owner answers requester's access link: "1" approve, "2" decline. */
    private void link(String[] owner, String[] requester, String status) throws Exception {
        // Approving with 1 or declining with 2 creates the requester's access row for this owner,
        // with that status.
        assertEquals(1, post("deeplink_request.php", "emailid", owner[1], "requested_user_id", id(requester),
                "action_status", status).getInt("success"));
    }

    /** A pending request: declined through the link, then sent again. */
    private void pending(String[] owner, String[] requester) throws Exception {
        link(owner, requester, "2");
        // The resend uses the row id that the decline created, which brings the row back to
        // pending.
        assertEquals(1, post("resend_contact_request_id.php", "request_id", accessRow(requester, owner).getString("id")).getInt("success"));
    }

    /** Logged in on the device but unknown to the server. */
    private String[] unknownUser() {
        // Only name and email are given, which is all logIn reads; the nanoTime part keeps the
        // address unknown to the server.
        return new String[]{"Ghost", "ghost" + System.nanoTime() + "@nowhere.example"};
    }

    // ---- driving the screens

    private MainActivity openFromDrawer(String[] user, int item) {
        logIn(user);
        return select(start(MainActivity.class, null), item);
    }

    private MainActivity select(MainActivity main, int item) {
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // Calls the drawer's handler directly, then idles so the fragment transaction and its
        // start run.
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private RecyclerView waitForRows(Activity a, int listId, int count) throws Exception {
        RecyclerView list = (RecyclerView) a.findViewById(listId);
        // Waits both for the adapter's count and for as many laid-out children, since row() can
        // only find view holders that are laid out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    private View row(RecyclerView list, int position) {
        // Returns null, and so throws here, for a position that is not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void clickPositive() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Screens use both MaterialDialog and AppCompat AlertDialog for confirmations, so the
        // positive button is found by the dialog's type.
        if (d instanceof MaterialDialog) ((MaterialDialog) d).getActionButton(DialogAction.POSITIVE).performClick();
        else ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private MenuItem menuItem(Activity a, int id) {
        // Menu items live on the AppCompat toolbar that carries the action_bar id.
        return ((Toolbar) a.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu().findItem(id);
    }

    private static List<EditText> edits(View v, List<EditText> out) {
        // Collects EditTexts depth first in layout order; the edit test reads purpose, remarks and
        // recall by that order.
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) edits(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    // ---- job 1: Contacts

    @Test
    public void job1_contactsShowStatusesAndResendMakesDeclinedPending() throws Exception {
        String[] me = newUser("Kiran"), approver = newUser("Anil"), decliner = newUser("Dev");
        // The approver's answer is 1 and the decliner's is 2, so the user's Contacts shows one row
        // for each status.
        link(approver, me, "1");
        link(decliner, me, "2");

        MainActivity main = openFromDrawer(me, R.id.nav_contacts);
        RecyclerView list = waitForRows(main, R.id.lvUserContacts, 2);
        assertEquals("Contacts", main.getTitle().toString());
        // Row text comes from texts(), so each label ends with a newline and the hidden resend
        // icon adds nothing.
        assertEquals("Anil\nApproved\n", texts(row(list, 0)));
        assertEquals("Dev\nDecline\n", texts(row(list, 1)));
        // Only a declined row offers resend; on the approved row the icon is GONE.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imgResend).getVisibility());

        row(list, 1).findViewById(R.id.imgResend).performClick();
        assertTrue(dialogText().contains("Do you want to send request again ?"));
        clickPositive();
        waitForDialog("Request has been sent again.");
        // After the resend, the declined row reads Not approved, and the server row's status is
        // back to 0.
        waitFor(() -> texts(row(list, 1)).equals("Dev\nNot approved\n"));
        assertEquals("0", accessRow(me, decliner).getString("status"));
        // The resend has to go over HTTPS only.
        assertFalse(server.calledOverHttp("/remindme/android/resend_contact_request_id.php"));

        // the QR code item is shown here and opens the user's code
        MenuItem qr = menuItem(main, R.id.actionCreateRequest);
        assertTrue(qr.isVisible());
        assertFalse(menuItem(main, R.id.action_notification).isVisible());
        // The QR item opens UserQrCodeActivity, and after switching to Requested the item is
        // hidden again.
        main.onOptionsItemSelected(qr);
        nextStarted(main, UserQrCodeActivity.class);
        assertFalse(menuItem(select(main, R.id.nav_requested), R.id.actionCreateRequest).isVisible());
    }

    @Test
    public void job1_contactsLeftWhileResendingDoNotCrash() throws Exception {
        String[] me = newUser("Kala"), decliner = newUser("Dev");
        link(decliner, me, "2");
        MainActivity main = openFromDrawer(me, R.id.nav_contacts);
        RecyclerView list = waitForRows(main, R.id.lvUserContacts, 1);
        // The resend is confirmed, and the screen is left before the reply comes.
        row(list, 0).findViewById(R.id.imgResend).performClick();
        clickPositive();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_requested));
        main.getSupportFragmentManager().executePendingTransactions();
        // Waits until the server has applied the resend and the progress dialog is gone; a crash
        // on the late reply would fail the test.
        waitFor(() -> "0".equals(accessRow(me, decliner).getString("status")) && !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(getMainLooper()).idle();
        assertEquals("Requested", main.getTitle().toString());
    }

    @Test
    public void job1_2_failingServerEndsTheListsWait() throws Exception {
        String[] me = newUser("Lila");
        // Each pair gives the endpoint to break and the drawer item that loads it; the id is kept
        // as a string to fit in the array.
        String[][] lists = {{"get_contact_access", "" + R.id.nav_contacts}, {"get_request_contactaccess", "" + R.id.nav_requested}};
        for (String[] list : lists) {
            // The next call to that endpoint gets status 500 with an empty body.
            server.answerNext(list[0], 500, "");
            MainActivity main = openFromDrawer(me, Integer.parseInt(list[1]));
            View progress = main.findViewById(R.id.pgbUserContacts);
            // Even on failure, the progress bar must go away and no adapter may be set.
            waitFor(() -> progress.getVisibility() == View.GONE);
            assertNull(((RecyclerView) main.findViewById(R.id.lvUserContacts)).getAdapter());
        }
    }

    @Test
    public void job1_noRequestsOrUnknownUserShowNoRows() throws Exception {
        // A user with no access rows and a user the server does not know both end with the list
        // empty and no adapter.
        for (String[] user : new String[][]{newUser("Nila"), unknownUser()}) {
            MainActivity main = openFromDrawer(user, R.id.nav_contacts);
            View progress = main.findViewById(R.id.pgbUserContacts);
            waitFor(() -> progress.getVisibility() == View.GONE);
            RecyclerView list = (RecyclerView) main.findViewById(R.id.lvUserContacts);
            assertNull(list.getAdapter());
        }
    }

    // ---- job 2: Requested

    @Test
    public void job2_approveAndDeclineRequestsAndRequestersSeeIt() throws Exception {
        String[] owner = newUser("Meena"), first = newUser("Arun"), second = newUser("Bala");
        // Each requester ends with a pending row toward the owner, so both show up under the
        // owner's Requested.
        pending(owner, first);
        pending(owner, second);

        MainActivity main = openFromDrawer(owner, R.id.nav_requested);
        RecyclerView list = waitForRows(main, R.id.lvUserContacts, 2);
        assertEquals("Requested", main.getTitle().toString());
        String date = accessRow(first, owner).getString("request_datetime");
        // startsWith because the Approve and Decline buttons are TextViews and add their labels
        // after name, phone and request date.
        assertTrue(texts(row(list, 0)), texts(row(list, 0)).startsWith("Arun\n" + first[2] + "\n" + date + "\n"));

        row(list, 0).findViewById(R.id.btnApprove).performClick();
        assertTrue(dialogText().contains("Are you sure you want to approve this request?"));
        clickPositive();
        waitForDialog("Request Accepted");
        // An answered request leaves the list, so the remaining one moves to position 0.
        waitForRows(main, R.id.lvUserContacts, 1);
        assertTrue(texts(row(list, 0)).startsWith("Bala\n"));

        row(list, 0).findViewById(R.id.btnDecline).performClick();
        assertTrue(dialogText().contains("Are you sure you want to decline this request?"));
        clickPositive();
        waitForDialog("Request Declined");
        waitForRows(main, R.id.lvUserContacts, 0);
        // Neither answer endpoint may have been called over plain HTTP.
        assertFalse(server.calledOverHttp("/remindme/android/accept_request.php"));
        assertFalse(server.calledOverHttp("/remindme/android/reject_request.php"));

        // Each requester's Contacts then shows the owner with the status chosen here.
        RecyclerView firstContacts = waitForRows(openFromDrawer(first, R.id.nav_contacts), R.id.lvUserContacts, 1);
        assertEquals("Meena\nApproved\n", texts(row(firstContacts, 0)));
        RecyclerView secondContacts = waitForRows(openFromDrawer(second, R.id.nav_contacts), R.id.lvUserContacts, 1);
        assertEquals("Meena\nDecline\n", texts(row(secondContacts, 0)));

        // nothing pending any more: the list comes back empty and no rows are shown
        MainActivity again = openFromDrawer(owner, R.id.nav_requested);
        View progress = again.findViewById(R.id.pgbUserContacts);
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertNull(((RecyclerView) again.findViewById(R.id.lvUserContacts)).getAdapter());
    }

    // ---- job 3: Contact details

    private void addReminder(String[] owner, String[] contact, String date, String purpose, String recordPath) throws Exception {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("call_date", date);
        fields.put("purpose", purpose);
        fields.put("remarks", "remarks of " + purpose);
        // The recall time is far in the future, so the reminder stays listed.
        fields.put("recall", "2030-01-01 10:00:00");
        fields.put("record_path", recordPath);
        // is_recorded is 1 only when a recording path is given; for example, an empty path gives
        // 0.
        fields.put("is_recorded", recordPath.isEmpty() ? "0" : "1");
        server.addContactReminder(owner[1], id(contact), fields);
    }

    private ContactDetailsActivity openDetails(String[] me, String[] contact) throws Exception {
        // Expects exactly one contact, so the user must have one approved or declined row before
        // this is called.
        MainActivity main = openFromDrawer(me, R.id.nav_contacts);
        RecyclerView list = waitForRows(main, R.id.lvUserContacts, 1);
        row(list, 0).performClick();
        Intent details = nextStarted(main, ContactDetailsActivity.class);
        // The details screen gets the contact's server id and name as extras.
        assertEquals(id(contact), details.getStringExtra("userId"));
        assertEquals(contact[0], details.getStringExtra("name"));
        return start(ContactDetailsActivity.class, details);
    }

    @Test
    public void job3_contactDetailsPlayEditDelete() throws Exception {
        String[] me = newUser("Ravi"), contact = newUser("Sita");
        // The contact approves the user, so the user's Contacts lists the contact.
        link(contact, me, "1");
        addReminder(me, contact, "2024-05-01 09:30:00", "Budget call", "recordings/budget call.mp3");
        addReminder(me, contact, "2024-05-02 11:00:00", "Site visit", "");

        ContactDetailsActivity details = openDetails(me, contact);
        View header = details.findViewById(R.id.txtName).getRootView();
        // Name, phone and email come from a separate profile reply, so the test waits for the
        // phone and email text.
        waitFor(() -> texts(header).contains(contact[2]) && texts(header).contains(contact[1]));
        RecyclerView list = waitForRows(details, R.id.rvRemindUsers, 2);
        assertTrue(texts(row(list, 0)).startsWith("2024-05-01 09:30:00\nBudget call\nremarks of Budget call\n2030-01-01 10:00:00\n"));

        // play: the row's recording from the server; the row without one plays nothing
        String url = IMG + "recordings/budget%20call.mp3";
        // Registers the media as 1000 ms long with no preparation delay, so a player on this
        // source can reach STARTED.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is recorded, so the row without a recording can
        // be shown to create none.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        row(list, 1).findViewById(R.id.imgRecord).performClick();
        assertTrue(players.isEmpty());
        row(list, 0).findViewById(R.id.imgRecord).performClick();
        waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(url), players.get(0).getDataSource());

        // edit purpose, remarks, recall
        row(list, 1).findViewById(R.id.imgEdit).performClick();
        // The edit dialog's EditTexts in layout order: purpose, remarks, recall.
        List<EditText> in = edits(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
        assertEquals("Site visit", in.get(0).getText().toString());
        in.get(0).setText("Site visit moved");
        in.get(1).setText("bring plans");
        in.get(2).setText("2030-02-02 08:00:00");
        clickPositive();
        // The row is only rewritten once the server has taken the edit, so the test waits for the
        // new text.
        waitFor(() -> texts(row(list, 1)).equals("2024-05-02 11:00:00\nSite visit moved\nbring plans\n2030-02-02 08:00:00\n"));

        // delete after confirming, then the last one: the list empties
        row(list, 0).findViewById(R.id.imgDelete).performClick();
        assertTrue(dialogText().contains("Delete this reminder?"));
        clickPositive();
        // After the first row is deleted, the edited reminder moves to position 0.
        waitForRows(details, R.id.rvRemindUsers, 1);
        assertTrue(texts(row(list, 0)).startsWith("2024-05-02 11:00:00\nSite visit moved\n"));
        row(list, 0).findViewById(R.id.imgDelete).performClick();
        clickPositive();
        waitForRows(details, R.id.rvRemindUsers, 0);
    }

    @Test
    public void job3_editOfAReminderGoneFromTheServerShowsItsMessage() throws Exception {
        String[] me = newUser("Tara"), contact = newUser("Uday");
        link(contact, me, "1");
        addReminder(me, contact, "2024-06-01 10:00:00", "Renewal", "");
        ContactDetailsActivity details = openDetails(me, contact);
        RecyclerView list = waitForRows(details, R.id.rvRemindUsers, 1);

        // deleted elsewhere meanwhile
        String reminderId = post("get_contact_reminders.php", "emailid", me[1], "remind_user_id", id(contact))
                .getJSONArray("ReminderUserData").getJSONObject(0).getString("id");
        post("delete_contact_reminder.php", "emailid", me[1], "id", reminderId);

        row(list, 0).findViewById(R.id.imgEdit).performClick();
        clickPositive();
        // Editing that row must report the server's not-found message instead of changing the row.
        waitForDialog("Reminder not found.");
    }

    // ---- job 4: My profile

    private ProfileActivity openProfile(String[] user) throws Exception {
        MainActivity main = openFromDrawer(user, R.id.nav_profile);
        // Opening My profile from the drawer starts ProfileActivity, so the drawer item is checked
        // as well.
        return start(ProfileActivity.class, nextStarted(main, ProfileActivity.class));
    }

    private EditText field(Activity a, int id) {
        return (EditText) a.findViewById(id);
    }

    private static byte[] get(String url) throws Exception {
        // Reads the whole reply in 4 KB chunks; try-with-resources closes the stream even when
        // reading fails.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void job4_profileSavesFieldsAndPhoto() throws Exception {
        String[] me = newUser("Asha"), viewer = newUser("Vijay");
        // The viewer gets approved access to the user, so the viewer's access row carries the
        // user's photo path.
        link(me, viewer, "1");

        ProfileActivity profile = openProfile(me);
        // The fields are filled from a server reply, so the test waits for the name before
        // editing.
        waitFor(() -> field(profile, R.id.et_name).getText().toString().equals("Asha"));
        assertEquals(me[1], field(profile, R.id.et_emailid).getText().toString());

        field(profile, R.id.et_name).setText("Asha Rao");
        field(profile, R.id.et_office_no).setText("0441234567");
        field(profile, R.id.et_lon).setText("80.27");
        field(profile, R.id.et_pf_linkedin).setText("asha-rao");

        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9};
        File picked = File.createTempFile("pick", ".jpg");
        Files.write(picked.toPath(), photo);
        profile.findViewById(R.id.imgProfile).performClick();
        // Tapping the photo asks for a file through ACTION_GET_CONTENT, and the picked file's URI
        // is handed back as the result.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        profile.findViewById(R.id.btnSave).performClick();
        // A toast reports success; the reopened screen below must show every changed field.
        waitFor(() -> "Profile updated successfully.".equals(ShadowToast.getTextOfLatestToast()));

        ProfileActivity reopened = openProfile(me);
        waitFor(() -> field(reopened, R.id.et_name).getText().toString().equals("Asha Rao"));
        assertEquals("0441234567", field(reopened, R.id.et_office_no).getText().toString());
        assertEquals("80.27", field(reopened, R.id.et_lon).getText().toString());
        assertEquals("asha-rao", field(reopened, R.id.et_pf_linkedin).getText().toString());

        // the photo is served where Contacts (and Requested) load it from
        String stored = accessRow(viewer, me).getString("profile_photo");
        assertFalse(stored.isEmpty());
        // Spaces in the stored path are encoded as %20, and the served bytes must equal the ones
        // picked.
        assertArrayEquals(photo, get((IMG + stored).replaceAll(" ", "%20")));
    }

    /** A server error, a reply that is no JSON (as a proxy's page) and success without the user. */
    private static final String[][] BROKEN_PROFILE = {{"500", ""}, {"200", "<html>Service down</html>"}, {"200", "{\"success\":1,\"UserData\":[]}"}};

    @Test
    public void job3_4_brokenProfileReplyEndsTheWait() throws Exception {
        String[] me = newUser("Ira"), contact = newUser("Om");
        link(contact, me, "1");
        // Every broken reply is tried both on the user's own profile and on a contact's profile.
        for (String[] reply : BROKEN_PROFILE) {
            server.answerNext("get_user_profile", Integer.parseInt(reply[0]), reply[1]);
            // Each call starts a new ProfileActivity, which must show the load-failure dialog.
            openProfile(me);
            waitForDialog("Could not load your profile. Please try after sometime.");

            server.answerNext("get_user_contact_profile", Integer.parseInt(reply[0]), reply[1]);
            ContactDetailsActivity details = openDetails(me, contact);
            // The details screen must leave no ProgressDialog showing, and the contact's phone
            // stays empty.
            waitFor(() -> {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof ProgressDialog && d.isShowing()) return false;
                }
                return true;
            });
            assertEquals("", ((TextView) details.findViewById(R.id.txtPhone)).getText().toString());
        }
    }

    @Test
    public void job4_unknownUserSeesLoadAndSaveFail() throws Exception {
        // The unknown user is only in preferences, so both loading and saving the profile fail and
        // each shows its own message.
        ProfileActivity profile = openProfile(unknownUser());
        waitForDialog("Could not load your profile. Please try after sometime.");
        profile.findViewById(R.id.btnSave).performClick();
        waitForDialog("Your profile could not be updated.");
    }
}
