/*
 * Drives the task screens under Robolectric against the test server. Tasks are first set up by
 * posting straight to the PHP endpoints with post(). Then Home, task requests, the given and
 * completed lists, task details and the settings switch for the overlay service are clicked
 * through and checked. Contacts come from FakeContacts, which reads the static PHONES map, and the
 * local Realm TaskDetails records are wiped before each test so storedTask sees only what the test
 * made. User arrays carry the email at index 1 and the phone number at index 2.
 */
package com.minetra.remindme;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.minetra.remindme.Service.TasksServices;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

import io.realm.Realm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskJobsTest extends AppTest {

    /** The device's contacts: contact id -> its phone numbers as stored. */
    static final Map<String, List<String>> PHONES = new HashMap<>();

    /** The device's contacts provider: phone rows by contact id, no emails; needs READ_CONTACTS. */
    public static class FakeContacts extends ContentProvider {
        /**
         * The permission is checked first, so without READ_CONTACTS the query throws. Rows come
         * back only for the phone content URI when args[0] is a known contact id, one row per
         * number in the DATA column; anything else gets an empty cursor.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            getContext().enforceCallingOrSelfPermission(Manifest.permission.READ_CONTACTS, null);
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DATA});
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) && PHONES.containsKey(args[0])) {
                for (String number : PHONES.get(args[0])) cursor.addRow(new Object[]{number});
            }
            return cursor;
        }
        /**
         * The remaining provider methods are stubs that store nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // PHONES is static, so it is cleared to keep one test's contacts out of the next.
        PHONES.clear();
        // Registers FakeContacts under the contacts authority, so contact lookups in the app reach
        // it.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        Realm realm = Realm.getDefaultInstance();
        // The delete runs inside a write transaction, as Realm requires for any change.
        realm.beginTransaction();
        realm.where(com.minetra.remindme.Model.TaskDetails.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    // ---- 1. assign a task

    @Test
    public void assignTaskWithContactDateAndTime() throws Exception {
        String[] ravi = newUser("Ravi"), meena = newUser("Meena");
        MainActivity main = home(ravi);
        main.findViewById(R.id.btnAddTasks).performClick();
        AssignTask assign = startNext(main, AssignTask.class);
        set(assign, R.id.ext_title, "Send the invoice");
        set(assign, R.id.ext_desc, "March invoice");

        // The contact icon asks for READ_CONTACTS; once granted the picker opens.
        assign.findViewById(R.id.ivContact).performClick();
        // The first tap only asks for READ_CONTACTS; granting it and feeding the result back with
        // request code 1 is what opens the picker.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(assign).getLastRequestedPermission().requestedPermissions[0]);
        grant(Manifest.permission.READ_CONTACTS);
        assign.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(assign).getNextStartedActivityForResult().intent;

        // One number is taken at once; two give a chooser. Dashes, spaces, leading zeros, +91 go.
        String phone = meena[2], head = phone.substring(0, 5), tail = phone.substring(5);
        PHONES.put("7", Arrays.asList("+91 " + head + "-" + tail));
        // A single stored number is filled in directly once it is cleaned.
        pickContact(assign, pick, "7");
        assertEquals(phone, text(assign, R.id.edtFriendPhoneNo));
        set(assign, R.id.edtFriendPhoneNo, "");
        // Contact 8 has two numbers, so a chooser lists both. Item 1 is the second one, "00" +
        // head + " " + tail, which cleans to the same phone.
        PHONES.put("8", Arrays.asList("12345", "00" + head + " " + tail));
        pickContact(assign, pick, "8");
        assertTrue(dialogText().contains("Choose a number"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(phone, text(assign, R.id.edtFriendPhoneNo));

        // Date picker months start at 0, so 4 below gives May and the field reads "2030-05-17".
        assign.findViewById(R.id.ext_lastdate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2030, 4, 17);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2030-05-17", text(assign, R.id.ext_lastdate));
        assign.findViewById(R.id.ext_lasttime).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(14, 30);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Date and time later reach the server together as "2030-05-17 14:30:00", as the last
        // check shows.
        assertEquals("14:30", text(assign, R.id.ext_lasttime));
        ((Spinner) assign.findViewById(R.id.sppriority)).setSelection(1);

        // Spinner position 1 is the High priority that the final assertion expects.
        assign.findViewById(R.id.btn_assign).performClick();
        // The success dialog names the number the task went to; its OK starts MainActivity and
        // finishes AssignTask.
        waitForDialog("Task has been assign to " + phone);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        nextStarted(assign, MainActivity.class);
        assertTrue(assign.isFinishing());
        JSONObject given = tasks("get_user_given_tasks", ravi).getJSONObject(0);
        assertEquals("2030-05-17 14:30:00 High", given.getString("last_dt") + " " + given.getString("task_priority"));
    }

    @Test
    public void assignTaskErrors() throws Exception {
        String[] ravi = newUser("Ravi");
        logIn(ravi);
        AssignTask assign = start(AssignTask.class, null);
        View button = assign.findViewById(R.id.btn_assign);
        // Each click leaves the required error on the next empty field, in the order title,
        // description, phone, date, time. That field is then filled so the next click moves on.
        String required = assign.getString(R.string.error_field_required);
        int[] fields = {R.id.ext_title, R.id.ext_desc, R.id.edtFriendPhoneNo, R.id.ext_lastdate, R.id.ext_lasttime};
        String[] values = {"Book tickets", "Two seats", "5550001111", "2030-06-01", "9:5"};
        for (int i = 0; i < fields.length; i++) {
            button.performClick();
            TextView field = (TextView) assign.findViewById(fields[i]);
            assertEquals(required, String.valueOf(field.getError()));
            field.setText(values[i]);
        }
        // All text fields are filled but the spinner is still at position 0: the error lands on
        // its selected view and nothing reaches the server.
        button.performClick();
        Spinner priority = (Spinner) assign.findViewById(R.id.sppriority);
        assertEquals(required, String.valueOf(((TextView) priority.getSelectedView()).getError()));
        assertEquals(0, tasks("get_user_given_tasks", ravi).length());

        // Priority 3 passes the local checks, yet this assignment still ends with "Unable to
        // Assign Task" on screen.
        priority.setSelection(3);
        button.performClick();
        waitFor(() -> texts(assign.getWindow().getDecorView()).contains("Unable to Assign Task"));

        // A reply without its success field is no assignment either.
        AssignTask again = start(AssignTask.class, null);
        for (int i = 0; i < fields.length; i++) set(again, fields[i], values[i]);
        ((Spinner) again.findViewById(R.id.sppriority)).setSelection(1);
        // The reply has a message but no success field, and the screen must treat it as a failure.
        server.answerNext("create_task", 200, "{\"message\":\"Saved\"}");
        again.findViewById(R.id.btn_assign).performClick();
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("Unable to Assign Task"));
    }

    // ---- 2. task requests

    @Test
    public void taskRequestsAcceptAndDecline() throws Exception {
        String[] ravi = newUser("Ravi"), meena = newUser("Meena");
        // Three requests from Ravi make Meena's task badge read "3".
        assignTask(ravi, meena, "Fix the tap", "Kitchen");
        assignTask(ravi, meena, "Paint the door", "Blue");
        assignTask(ravi, meena, "Sweep yard", "Leaves");
        logIn(meena);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        settle();
        // The badge's parent is the tappable item; Home is then paused and stopped, as it is when
        // another screen covers it.
        waitFor(() -> "3".equals(main.itemTaskCount.getText().toString()));
        ((View) main.itemTaskCount.getParent()).performClick();
        home.pause().stop();
        GeneralTaskResponse requests = startNext(main, GeneralTaskResponse.class);

        // The server fails an accept and a reject: both requests stay. The answers come in order,
        // so once the accept after them has removed its row, theirs have come too.
        server.answerNext("accept_task", 500, "");
        waitRow(requests, R.id.lvTasksResposne, "Fix the tap").findViewById(R.id.task_accepted).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        server.answerNext("reject_task", 500, "");
        waitRow(requests, R.id.lvTasksResposne, "Paint the door").findViewById(R.id.task_rejected).performClick();
        // Declining asks for a reason in an EditText inside the dialog; "Busy" is enough to send
        // it.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("Busy");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitRow(requests, R.id.lvTasksResposne, "Sweep yard").findViewById(R.id.task_accepted).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> row(requests, R.id.lvTasksResposne, "Sweep yard") == null);
        assertTrue(row(requests, R.id.lvTasksResposne, "Fix the tap") != null && row(requests, R.id.lvTasksResposne, "Paint the door") != null);
        // Two requests stay open on the server: the failed accept and the failed reject.
        assertEquals(2, tasks("get_user_tasks", meena).length());

        waitRow(requests, R.id.lvTasksResposne, "Fix the tap").findViewById(R.id.task_accepted).performClick();
        // The retry shows the same confirmation text before anything is sent.
        assertTrue(dialogText().contains("Are you sure you want to accept this task?"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Meena now has two accepted tasks, Sweep yard and Fix the tap.
        waitFor(() -> tasks("get_user_assigntasks", meena).length() == 2);
        waitFor(() -> row(requests, R.id.lvTasksResposne, "Fix the tap") == null);

        waitRow(requests, R.id.lvTasksResposne, "Paint the door").findViewById(R.id.task_rejected).performClick();
        Dialog decline = ShadowDialog.getLatestDialog();
        EditText reason = find(decline.getWindow().getDecorView(), EditText.class);
        // An empty reason is refused with the required-field error and the dialog stays open.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(requests.getString(R.string.error_field_required), String.valueOf(reason.getError()));
        assertTrue(decline.isShowing());
        reason.setText("No paint left");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> tasks("get_user_tasks", meena).length() == 0);
        // None of the task calls may have gone over plain http.
        for (String sent : new String[]{"get_user_tasks", "accept_task", "reject_task", "get_user_tasks_count", "get_user_assigntasks"}) {
            assertFalse(sent + " over plain http", server.calledOverHttp("/remindme/android/" + sent + ".php"));
        }

        // Back on Home, the accepted task is listed and the badge has dropped to 0.
        home.restart().start().resume();
        waitRow(main, R.id.lvTasks, "Fix the tap");
        waitFor(() -> "0".equals(main.itemTaskCount.getText().toString()));

        // Ravi's given list shows the decline together with its reason.
        MainActivity creator = home(ravi);
        open(creator, R.id.nav_given);
        View paint = waitRow(creator, R.id.lvGivenTasks, "Paint the door");
        assertEquals("Rejected", text(paint, R.id.tvReject));
        assertEquals("No paint left", text(paint, R.id.txtreject_desc));
        assertFalse(server.calledOverHttp("/remindme/android/get_user_given_tasks.php"));
    }

    @Test
    public void taskRequestCardsReadMoreOnTheirOwn() throws Exception {
        String[] ravi = newUser("Ravi"), meena = newUser("Meena");
        // Three extra lines make a description long enough for "Read more"; the short task gets no
        // toggle.
        String lines = "\nsecond line\nthird line\nfourth line";
        assignTask(ravi, meena, "Short one", "Soon");
        assignTask(ravi, meena, "Long one", "First" + lines);
        assignTask(ravi, meena, "Long two", "Other" + lines);
        logIn(meena);
        GeneralTaskResponse requests = start(GeneralTaskResponse.class, null);
        View one = waitRow(requests, R.id.lvTasksResposne, "Long one");
        View two = waitRow(requests, R.id.lvTasksResposne, "Long two");
        assertEquals(View.GONE, waitRow(requests, R.id.lvTasksResposne, "Short one").findViewById(R.id.tvViewMore).getVisibility());
        // Both long cards are expanded one after the other, and the second must end up expanded to
        // 20 lines: each card keeps its own state.
        one.findViewById(R.id.tvViewMore).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        two.findViewById(R.id.tvViewMore).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Read less", text(two, R.id.tvViewMore));
        assertEquals(20, ((TextView) two.findViewById(R.id.txtDesc)).getMaxLines());

        // Accepting the short one moves the long ones up into the rows before them.
        waitRow(requests, R.id.lvTasksResposne, "Short one").findViewById(R.id.task_accepted).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> row(requests, R.id.lvTasksResposne, "Short one") == null);
        // After the shift, the row now showing "Long one" must still show its toggle.
        assertEquals(View.VISIBLE, row(requests, R.id.lvTasksResposne, "Long one").findViewById(R.id.tvViewMore).getVisibility());
    }

    // ---- 3. upcoming tasks

    @Test
    public void upcomingTasksReadMoreCallAndShare() throws Exception {
        String[] ravi = newUser("Ravi"), meena = newUser("Meena"), asha = newUser("Asha");
        // This four-line description is what gives the row a "Read more" toggle.
        String id = acceptedTask(ravi, meena, "Collect forms", "Collect the signed forms from every floor,\ncheck each "
                + "page, scan them,\nsend the copies to the head office\nand keep the originals in the cabinet.");
        acceptedTask(ravi, meena, "Water plants", "Balcony");
        // A task not yet accepted must not appear among upcoming tasks.
        assignTask(ravi, meena, "Still pending", "Not accepted");
        logIn(meena);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        settle();
        View forms = waitRow(main, R.id.lvTasks, "Collect forms");
        waitRow(main, R.id.lvTasks, "Water plants");
        assertNull(row(main, R.id.lvTasks, "Still pending"));
        // Loading Home also stores accepted tasks in Realm, keyed by their server id.
        assertEquals("Collect forms", storedTask(id).getTask_title());

        // "Read more" opens the long description; a short one has none.
        TextView desc = (TextView) forms.findViewById(R.id.txtDesc);
        // Collapsed, the description shows 2 lines; expanded, it shows 20.
        assertEquals(2, desc.getMaxLines());
        forms.findViewById(R.id.tvViewMore).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Read less", text(forms, R.id.tvViewMore));
        assertEquals(20, desc.getMaxLines());
        assertEquals(View.GONE, row(main, R.id.lvTasks, "Water plants").findViewById(R.id.tvViewMore).getVisibility());

        // With CALL_PHONE granted, the call icon dials the creator's number directly through
        // ACTION_CALL.
        grant(Manifest.permission.CALL_PHONE);
        forms.findViewById(R.id.img_call).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:" + ravi[2], call.getAction() + " " + call.getDataString());

        // Without READ_CONTACTS the dialog has no suggestions, and sharing still works, with
        // every address given.
        String[] kavi = newUser("Kavi");
        // Asha's address goes into the first child of the fields' parent and Kavi's into the
        // third.
        forms.findViewById(R.id.task_share).performClick();
        ViewGroup fields = (ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).getParent();
        ((EditText) fields.getChildAt(0)).setText(asha[1]);
        ((EditText) fields.getChildAt(2)).setText(kavi[1]);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Each address receives the task in its own get_user_assigntasks list.
        waitFor(() -> tasks("get_user_assigntasks", asha).length() == 1);
        assertEquals(1, tasks("get_user_assigntasks", kavi).length());
        home.pause().resume();
        // After a reload the row names both people it was shared with, joined by ", ", and its
        // shared section is visible.
        waitFor(() -> "Asha, Kavi".equals(text(row(main, R.id.lvTasks, "Collect forms"), R.id.shared_name)));
        assertEquals(View.VISIBLE, row(main, R.id.lvTasks, "Collect forms").findViewById(R.id.shared_layout).getVisibility());
        assertFalse(server.calledOverHttp("/remindme/android/share_task.php"));

        // A reload the server answers with failure leaves none of the earlier rows.
        server.answerNext("get_user_assigntasks", 200, "{\"success\":0,\"message\":\"No tasks found.\"}");
        // The resume triggers the reload that gets the failure reply.
        home.pause().resume();
        waitFor(() -> row(main, R.id.lvTasks, "Collect forms") == null);

        // Asha's Home shows the shared task with Ravi as its creator.
        assertEquals("Ravi", text(waitRow(home(asha), R.id.lvTasks, "Collect forms"), R.id.creator_name));
    }

    // ---- 4. task details

    @Test
    public void taskDetailsAndComplete() throws Exception {
        String[] ravi = newUser("Ravi"), meena = newUser("Meena");
        String id = acceptedTask(ravi, meena, "Renew licence", "At the transport office");
        logIn(meena);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        settle();
        waitRow(main, R.id.lvTasks, "Renew licence").performClick();
        // A tap on the row opens the details screen; its action bar title is the task title.
        TaskDetails details = startNext(main, TaskDetails.class);
        assertEquals("Renew licence", details.getSupportActionBar().getTitle());
        waitFor(() -> "At the transport office".equals(text(details, R.id.taskDescription)));
        // Creator name, due date and priority are those given when the task was assigned.
        assertEquals("Renew licence|Ravi|2030-05-17 14:30:00|High", text(details, R.id.taskTitle) + "|"
                + text(details, R.id.creatorName) + "|" + text(details, R.id.lastDate) + "|" + text(details, R.id.task_priority));

        details.findViewById(R.id.btn_taskComplete).performClick();
        assertTrue(dialogText().contains("Have you completed this task?"));
        // Confirming completion hides the button, shows the submitted marker, drops the Realm
        // record and moves the task to the completed list.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> details.findViewById(R.id.taskSubmitted).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.btn_taskComplete).getVisibility());
        assertNull(storedTask(id));
        assertEquals(id, tasks("get_user_completed_tasks", meena).getJSONObject(0).getString("id"));

        // Back on Home, the last task is gone.
        home.pause().resume();
        waitFor(() -> row(main, R.id.lvTasks, "Renew licence") == null);
    }

    // ---- 5. complete from the list

    @Test
    public void completeFromTheListSwitch() throws Exception {
        String[] ravi = newUser("Ravi"), meena = newUser("Meena");
        String id = acceptedTask(ravi, meena, "Pay rent", "June");
        acceptedTask(ravi, meena, "Buy milk", "Two litres");
        acceptedTask(ravi, meena, "Mow lawn", "Front");
        MainActivity main = home(meena);
        // The row's switch asks for confirmation first; declining leaves it off and the server
        // untouched.
        CompoundButton done = (CompoundButton) waitRow(main, R.id.lvTasks, "Pay rent").findViewById(R.id.switch_taskcomplete);
        done.performClick();
        assertTrue(dialogText().contains("Have you completed this task?"));
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(done.isChecked());
        assertEquals(0, tasks("get_user_completed_tasks", meena).length());

        // Not completed on the server: the row stays, switched off, and so does the stored task.
        server.answerNext("complete_task", 500, "");
        done.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !done.isChecked());
        assertTrue(row(main, R.id.lvTasks, "Pay rent") != null && storedTask(id) != null);

        // A completion the server accepts removes both the row and the Realm record.
        done.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> row(main, R.id.lvTasks, "Pay rent") == null);
        assertNull(storedTask(id));
        // The rows that moved up show their own, open state.
        for (String open : new String[]{"Buy milk", "Mow lawn"}) {
            assertFalse(open, ((CompoundButton) row(main, R.id.lvTasks, open).findViewById(R.id.switch_taskcomplete)).isChecked());
        }
        // The completion reaches the server asynchronously, hence the wait.
        waitFor(() -> tasks("get_user_completed_tasks", meena).length() == 1);
        // The completed list then shows the task.
        open(main, R.id.nav_completed);
        waitRow(main, R.id.lvCompletedTasks, "Pay rent");
        assertFalse(server.calledOverHttp("/remindme/android/complete_task.php"));
        assertFalse(server.calledOverHttp("/remindme/android/get_user_completed_tasks.php"));

        // Ravi's given list marks the task as Completed.
        MainActivity creator = home(ravi);
        open(creator, R.id.nav_given);
        assertEquals("Completed", text(waitRow(creator, R.id.lvGivenTasks, "Pay rent"), R.id.tvComplete));
    }

    // ---- 6. given tasks

    @Test
    public void givenTasksShowEachState() throws Exception {
        String[] ravi = newUser("Ravi"), meena = newUser("Meena");
        assignTask(ravi, meena, "Pending one", "a");
        acceptedTask(ravi, meena, "Accepted one", "b");
        String rejected = assignTask(ravi, meena, "Rejected one", "c");
        // A rejection with a reason and a completion are posted directly, so Ravi's given list
        // holds one task in each state.
        post("reject_task", "email", meena[1], "task_id", rejected, "decline_reason", "Out of town");
        String done = acceptedTask(ravi, meena, "Done one", "d");
        post("complete_task", "email", meena[1], "task_id", done);
        // Done one is the fourth given task; its complete date is whatever the server stamped, and
        // the row must show it unchanged.
        String completeDt = tasks("get_user_given_tasks", ravi).getJSONObject(3).getString("complete_dt");

        MainActivity main = home(ravi);
        open(main, R.id.nav_given);
        View pending = waitRow(main, R.id.lvGivenTasks, "Pending one");
        // A pending task shows "Pending" in tvReject, next to the assignee's phone number.
        assertEquals("Pending " + meena[2], text(pending, R.id.tvReject) + " " + text(pending, R.id.phone_number));
        assertEquals("Accepted", text(waitRow(main, R.id.lvGivenTasks, "Accepted one"), R.id.tvAccept));
        View no = waitRow(main, R.id.lvGivenTasks, "Rejected one");
        assertEquals("Rejected|Out of town", text(no, R.id.tvReject) + "|" + text(no, R.id.txtreject_desc));
        View complete = waitRow(main, R.id.lvGivenTasks, "Done one");
        assertEquals("Completed|" + completeDt, text(complete, R.id.tvComplete) + "|" + text(complete, R.id.txtCompleteDate));
    }

    // ---- 7. completed tasks

    @Test
    public void completedTasksInLocalTime() throws Exception {
        // The default zone is switched to Asia/Kolkata, UTC+5:30, and restored in finally so later
        // tests keep their own zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            String[] ravi = newUser("Ravi"), meena = newUser("Meena");
            post("complete_task", "email", meena[1], "task_id", acceptedTask(ravi, meena, "File taxes", "Before July"));
            JSONObject server = tasks("get_user_completed_tasks", meena).getJSONObject(0);
            MainActivity main = home(meena);
            open(main, R.id.nav_completed);
            View row = waitRow(main, R.id.lvCompletedTasks, "File taxes");
            DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            // The server's completion time is read as UTC and shown 330 minutes later, e.g.
            // "2030-05-17 09:00:00" becomes "2030-05-17 14:30:00"; the due date is shown as
            // stored.
            assertEquals(LocalDateTime.parse(server.getString("complete_date"), f).plusMinutes(330).format(f), text(row, R.id.complete_dt));
            assertEquals("2030-05-17 14:30:00", text(row, R.id.last_dt));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    // ---- 8. task screen

    @Test
    public void taskScreenOverOtherApps() throws Exception {
        String[] ravi = newUser("Ravi"), meena = newUser("Meena");
        acceptedTask(ravi, meena, "Call plumber", "Kitchen leak");
        MainActivity main = home(meena);
        // Settings opens from the options menu.
        shadowOf(main).clickMenuItem(R.id.action_setting);
        Intent open = nextStarted(main, SettingActivity.class);
        SettingActivity settings = start(SettingActivity.class, open);
        Switch taskScreen = (Switch) settings.findViewById(R.id.swhTask);
        // The overlay switch starts off.
        assertFalse(taskScreen.isChecked());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        // Without overlay permission, the switch sends the user to the system overlay settings for
        // this package and starts no service.
        ShadowSettings.setCanDrawOverlays(false);
        taskScreen.performClick();
        Intent ask = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION + " package:" + settings.getPackageName(), ask.getAction() + " " + ask.getDataString());
        assertNull(app.getNextStartedService());
        // Granted there and back: the service starts.
        ShadowSettings.setCanDrawOverlays(true);
        // On return the screen checks the permission again whatever the result code is, here
        // RESULT_CANCELED, and starts the service.
        shadowOf(settings).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(TasksServices.class.getName(), app.getNextStartedService().getComponent().getClassName());
        // Two more taps toggle the switch away and back; the service start read next comes from
        // the second tap.
        taskScreen.performClick();


        taskScreen.performClick();
        Intent service = app.getNextStartedService();
        assertEquals(TasksServices.class.getName(), service.getComponent().getClassName());
        // Building and starting the service by hand runs its start command, which adds the overlay
        // showing "title (due date)" with the description on the next line.
        ServiceController<TasksServices> running = Robolectric.buildService(TasksServices.class, service).create().startCommand(0, 1);
        View window = overlay();
        waitFor(() -> text(window, R.id.tvTasks).equals("Call plumber (2030-05-17 14:30:00)\nKitchen leak"));

        // The choice survives reopening, which brings the service up again.
        taskScreen = (Switch) start(SettingActivity.class, open).findViewById(R.id.swhTask);
        // A fresh SettingActivity reads the saved choice as on and starts the service again.
        assertTrue(taskScreen.isChecked());
        assertEquals(TasksServices.class.getName(), app.getNextStartedService().getComponent().getClassName());
        while (app.getNextStoppedService() != null) ;
        // Earlier stop records are drained just before this tap, so the stop checked next comes
        // from it.
        taskScreen.performClick();
        assertEquals(TasksServices.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        // Destroying the service removes its overlay window.
        running.destroy();
        assertNull(overlay());
    }

    // ---- helpers

    private JSONObject post(String endpoint, String... keyValues) {
        // The endpoint is named without ".php", which is appended here; the reply is returned
        // unchecked.
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return new JSONParser().makeHttpRequest("https://api.example/remindme/android/" + endpoint + ".php", "POST", params);
    }

    private JSONArray tasks(String endpoint, String[] user) throws Exception {
        // Every task-list reply keeps its rows under "tasks".
        return post(endpoint, "emailid", user[1]).getJSONArray("tasks");
    }

    /** Creator assigns a task to the assignee on the server; its id. */
    private String assignTask(String[] creator, String[] assignee, String title, String desc) throws Exception {
        // Every task made here has the due date 2030-05-17 14:30:00 and priority High, which the
        // screen checks rely on; the assignee is addressed by phone number.
        assertEquals(1, post("create_task", "emailid", creator[1], "task_title", title, "task_desc", desc,
                "task_assign", assignee[2], "last_dt", "2030-05-17 14:30:00", "task_priority", "High").getInt("success"));
        JSONArray given = tasks("get_user_given_tasks", creator);
        // The new task is taken to be the last row of the creator's given list.
        return given.getJSONObject(given.length() - 1).getString("id");
    }

    private String acceptedTask(String[] creator, String[] assignee, String title, String desc) throws Exception {
        String id = assignTask(creator, assignee, title, desc);
        // Accepting is posted as the assignee, keyed by "email" rather than "emailid".
        assertEquals(1, post("accept_task", "email", assignee[1], "task_id", id).getInt("success"));
        return id;
    }

    /** Home for this user, once both of its first task loads have come. */
    private MainActivity home(String[] user) throws Exception {
        logIn(user);
        MainActivity main = start(MainActivity.class, null);
        settle();
        return main;
    }

    private <T extends Activity> T startNext(Activity from, Class<T> type) {
        // Starts the activity that from asked for, using the intent it sent.
        return start(type, nextStarted(from, type));
    }

    private void open(MainActivity main, int navId) {
        // Calls the drawer handler directly, then idles so the new list shows.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(navId));
        shadowOf(getMainLooper()).idle();
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private void grant(String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    private void clickDialog(int which) {
        // The latest dialog may be a support or a framework AlertDialog; the button is found on
        // either, and the idle runs whatever its click posts.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which)).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void pickContact(AssignTask assign, Intent pick, String contactId) {
        // Delivers the picker result as a contact URI ending in the given id, which FakeContacts
        // then answers by that id.
        shadowOf(assign).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)));
        shadowOf(getMainLooper()).idle();
    }

    /** The row of the list showing this title, scrolling the list to each position in turn. */
    private View row(Activity a, int listId, String title) {
        RecyclerView list = (RecyclerView) a.findViewById(listId);
        // Returns null when the list is missing, has no adapter yet, or no row has this title.
        // Scrolling to each position first makes sure its holder is bound, because a recycled list
        // keeps only nearby rows.
        for (int p = 0; list != null && list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            shadowOf(getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            if (holder != null && title.equals(text(holder.itemView, R.id.task_title))) return holder.itemView;
        }
        return null;
    }

    private View waitRow(Activity a, int listId, String title) throws Exception {
        // The row is looked up twice: repeatedly until it appears, then once more to return it.
        waitFor(() -> row(a, listId, title) != null);
        return row(a, listId, title);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        // A null parent gives null, so a row that was not found reads as null instead of throwing.
        return parent == null ? null : ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first: the view itself, then each child in order; the first match wins.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private View overlay() {
        // Searches every window added to the window manager for the one holding tvTasks, the
        // service's overlay; gives null once it has gone.
        ShadowWindowManagerImpl windows = Shadow.extract(context().getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews()) {
            if (v.findViewById(R.id.tvTasks) != null) return v;
        }
        return null;
    }

    private com.minetra.remindme.Model.TaskDetails storedTask(String id) {
        // The Realm id is an integer, so the server's string id is converted before the lookup;
        // null means there is no stored copy.
        return Realm.getDefaultInstance().where(com.minetra.remindme.Model.TaskDetails.class).equalTo("id", Integer.valueOf(id)).findFirst();
    }
}
