/*
 * Drives the minutes-of-meeting screens under Robolectric against the test server. Meetings, links
 * between users, joins and uploads are first set up by posting straight to the PHP endpoints. Then
 * the Create MOM and Join MOM lists, MomActivity and the recording screens are clicked through and
 * checked. Users are string arrays whose index 0 is the display name and index 1 the email sent as
 * "emailid". The screens load from the server in the background, so every step that expects rows
 * or dialogs waits, or idles the main looper, before it asserts.
 */
package com.minetra.remindme;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MomJobsTest extends AppTest {

    /**
     * Base address for post() and upload(); post appends the endpoint file name, e.g.
     * "create_mom.php".
     */
    private static final String API = "https://api.example/remindme/android/";

    @Test
    public void createMeetingFromCreateMomScreen() throws Exception {
        // link(owner, requester) runs both ways here: the creator is the owner for Asha and the
        // requester for John, and both still show up as members.
        String[] creator = newUser("Ravi"), asha = newUser("Asha"), john = newUser("John");
        link(creator, asha);
        link(john, creator);
        logIn(creator);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        open(main.get(), R.id.nav_create_mom);
        main.get().findViewById(R.id.fabCreateMom).performClick();
        MomActivity mom = start(MomActivity.class, nextStarted(main.get(), MomActivity.class));
        RecyclerView members = (RecyclerView) mom.findViewById(R.id.rvMomMember);
        // The member list loads asynchronously; two rows means both linked users have arrived.
        waitFor(() -> members.getAdapter() != null && members.getChildCount() == 2);
        assertTrue(texts(members).contains("Asha") && texts(members).contains("John"));

        // With nothing filled in, the title check fires first; the member check is reached only
        // once a title is set.
        mom.findViewById(R.id.btnCreateMom).performClick();
        assertEquals("Please enter the meeting title", ShadowToast.getTextOfLatestToast());
        ((EditText) mom.findViewById(R.id.etMomTitle)).setText("Budget review");
        mom.findViewById(R.id.btnCreateMom).performClick();
        assertEquals("Please select at least one member", ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt may have created a meeting on the server.
        assertEquals(0, created(creator).length());

        // Tapping the date field opens a date picker and, after its OK, a time picker; the idle
        // lets the second dialog appear before it is fetched.
        mom.findViewById(R.id.tvMomDateTime).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so 4 here is May, which is why the row later
        // reads 2030-05-17.
        date.updateDate(2030, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // With the date this gives "2030-05-17 14:30:00" in the list, with seconds as zero.
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Positions 0 and 1 are the two member rows loaded above, so both users get ticked.
        for (int i = 0; i < 2; i++) ((CheckBox) members.getChildAt(i).findViewById(R.id.chkMom)).setChecked(true);
        mom.findViewById(R.id.btnCreateMom).performClick();
        // A successful create finishes MomActivity, which happens only after the server has
        // answered.
        waitFor(mom::isFinishing);

        // The Create MOM list reloads when MainActivity resumes, and that brings in the new
        // meeting.
        main.pause().resume();
        RecyclerView list = (RecyclerView) main.get().findViewById(R.id.rvCreateMom);
        waitFor(() -> list.getChildCount() == 1);
        // The momCode is made by the server, so it is read back from get_user_created_mom rather
        // than known in advance.
        JSONObject meeting = created(creator).getJSONObject(0);
        String row = texts(list.getChildAt(0));
        // Members are shown by name and joined with ", ".
        assertTrue(row, row.contains("Budget review") && row.contains(meeting.getString("momCode"))
                && row.contains("2030-05-17 14:30:00") && row.contains("Asha, John"));
    }

    @Test
    public void createdMeetingsOpenRecordingAndFoldComments() throws Exception {
        String[] creator = newUser("Ravi"), asha = newUser("Asha");
        link(creator, asha);
        // Asha joins and posts two comments without a file, which gives the creator's card two
        // comment lines to fold.
        JSONObject meeting = meeting(creator, "Sprint plan", asha);
        post("join_mom.php", "emailid", asha[1], "id", meeting.getString("id"));
        post("upload_mom_recordings.php", "mom_id", meeting.getString("id"), "emailid", asha[1], "comments", "First point");
        post("upload_mom_recordings.php", "mom_id", meeting.getString("id"), "emailid", asha[1], "comments", "Second point");
        logIn(creator);
        MainActivity main = start(MainActivity.class, null);
        open(main, R.id.nav_create_mom);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rvCreateMom);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        TextView more = (TextView) row.findViewById(R.id.tvViewMore);
        TextView comments = (TextView) row.findViewById(R.id.tvComments);
        // Two comments make the card long enough for the "more" toggle, and the text starts
        // clipped to 2 lines.
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(2, comments.getMaxLines());
        more.performClick();
        // 300 ms of looper time lets the posted change land before maxLines is read; expanded, the
        // card allows 10 lines.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(10, comments.getMaxLines());
        assertEquals("less", more.getText().toString());
        more.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, comments.getMaxLines());
        assertEquals("more", more.getText().toString());

        // A tap on the card body, not the toggle, opens the creator's recording screen with the
        // meeting's code, its id and an unfinished flag "0".
        row.performClick();
        Intent record = nextStarted(main, RecordActivityCreate.class);
        assertEquals(meeting.getString("momCode"), record.getStringExtra("momCode"));
        assertEquals(meeting.getString("id"), record.getStringExtra("momId"));
        assertEquals("0", record.getStringExtra("isFinish"));
    }

    @Test
    public void memberReplyWithoutItsListEndsTheWait() throws Exception {
        logIn(newUser("Ravi"));
        // The reply reports success 1 but has no member list; the screen must still stop waiting
        // and report that there are no members.
        server.answerNext("get_mom_member", 200, "{\"success\":1}");
        start(MomActivity.class, null);
        waitFor(() -> "No members found".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Counts the global layout listeners on the view tree observer the view is attached to. It
     * reads ViewTreeObserver's private mOnGlobalLayoutListeners field and calls size() on it by
     * reflection, because the public API offers no count. It is used to show that rebinding rows
     * does not keep adding listeners.
     */
    private static int layoutListeners(View view) throws Exception {
        Field field = ViewTreeObserver.class.getDeclaredField("mOnGlobalLayoutListeners");
        field.setAccessible(true);
        Object listeners = field.get(view.getViewTreeObserver());
        Method size = listeners.getClass().getDeclaredMethod("size");
        size.setAccessible(true);
        return (Integer) size.invoke(listeners);
    }

    @Test
    public void createdMeetingCardsFoldOnTheirOwnAndRebindWithoutPilingUp() throws Exception {
        String[] creator = newUser("Ravi"), asha = newUser("Asha");
        link(creator, asha);
        // Two meetings, each joined by Asha and given two comments, so both cards have a fold
        // toggle.
        for (String title : new String[]{"Kick-off", "Wrap-up"}) {
            String id = meeting(creator, title, asha).getString("id");
            post("join_mom.php", "emailid", asha[1], "id", id);
            post("upload_mom_recordings.php", "mom_id", id, "emailid", asha[1], "comments", "First point");
            post("upload_mom_recordings.php", "mom_id", id, "emailid", asha[1], "comments", "Second point");
        }
        RecyclerView list = meetingList(creator, true);
        waitFor(() -> list.getChildCount() == 2);
        // Each card is expanded and checked in turn, so opening the second card must not undo the
        // first.
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).findViewById(R.id.tvViewMore).performClick();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals("less", ((TextView) list.getChildAt(i).findViewById(R.id.tvViewMore)).getText().toString());
            assertEquals(10, ((TextView) list.getChildAt(i).findViewById(R.id.tvComments)).getMaxLines());
        }
        // The baseline is taken after both cards are expanded. Three full rebinds must leave the
        // count unchanged, so any listener a bind adds has to be dropped again.
        int listeners = layoutListeners(list);
        for (int i = 0; i < 3; i++) {
            list.getAdapter().notifyDataSetChanged();
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(listeners, layoutListeners(list));
    }

    @Test
    public void invitationShowsCreatorAndJoinOpensRecording() throws Exception {
        String[] creator = newUser("Ravi"), asha = newUser("Asha"), john = newUser("John");
        link(creator, asha);
        link(creator, john);
        // Both Asha and John are invited, but only Asha logs in; her Join MOM list holds one
        // invitation showing the creator's name.
        JSONObject meeting = meeting(creator, "Site visit", asha, john);
        logIn(asha);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        open(main.get(), R.id.nav_join_mom);
        RecyclerView list = (RecyclerView) main.get().findViewById(R.id.rvJoinMom);
        waitFor(() -> list.getChildCount() == 1);
        String row = texts(list.getChildAt(0));
        assertTrue(row, row.contains("Site visit") && row.contains("Ravi") && row.contains(meeting.getString("momCode")));

        // The recording screen starts only after work in the background, so the test waits for a
        // started activity instead of reading it at once.
        list.getChildAt(0).findViewById(R.id.btnJoin).performClick();
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent record = nextStarted(main.get(), RecordActivity.class);
        assertEquals(meeting.getString("momCode"), record.getStringExtra("momCode"));
        assertEquals(meeting.getString("id"), record.getStringExtra("momId"));
        assertEquals("0", record.getStringExtra("isFinish"));

        // After a resume the list reloads. Once she has joined, the Join button is hidden and a
        // tap on the row itself opens the recording screen.
        main.pause().resume();
        waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.btnJoin).getVisibility() != View.VISIBLE);
        list.getChildAt(0).performClick();
        assertEquals(meeting.getString("id"), nextStarted(main.get(), RecordActivity.class).getStringExtra("momId"));
    }

    @Test
    public void recordAndUploadThenCreatorUploadFinishesMeeting() throws Exception {
        String[] creator = newUser("Ravi"), asha = newUser("Asha");
        link(creator, asha);
        JSONObject meeting = meeting(creator, "Design sync", asha);
        String momId = meeting.getString("id");
        post("join_mom.php", "emailid", asha[1], "id", momId);
        // Recording and saving clips need both permissions; granting them up front keeps
        // permission prompts out of the flow.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        logIn(asha);
        // Asha opens the meeting from her Join MOM list, whose only row is this meeting.
        RecordActivity invitee = start(RecordActivity.class, fromList(R.id.nav_join_mom, R.id.rvJoinMom, RecordActivity.class));
        // record() leaves one clip in the meeting's folder and waits until the screen lists it.
        record(invitee, momId, "asha-1.m4a");
        ((EditText) invitee.findViewById(R.id.etComment)).setText("Agreed on layout");
        invitee.findViewById(R.id.btnUpload).performClick();
        waitForDialog("Recordings uploaded successfully.");
        // The upload must not have gone over plain http.
        assertFalse(server.calledOverHttp("/remindme/android/upload_mom_recordings.php"));
        // An invitee's upload leaves recording enabled; only the creator's upload finishes the
        // meeting.
        assertTrue(invitee.findViewById(R.id.ivRecord).isEnabled());
        // The server stores the comment with the uploader's name in front, as "Asha: Agreed on
        // layout".
        assertEquals("Asha: Agreed on layout", created(creator).getJSONObject(0).getString("comments"));

        deleteAll(new File(Environment.getExternalStorageDirectory(), "remindme/mom/" + momId)); // the creator's own phone
        logIn(creator);
        RecordActivity owner = start(RecordActivityCreate.class, fromList(R.id.nav_create_mom, R.id.rvCreateMom, RecordActivityCreate.class));
        record(owner, momId, "ravi-1.m4a");
        // The creator uploads with no comment. That closes the meeting: the record button is
        // disabled and the finished label shows.
        owner.findViewById(R.id.btnUpload).performClick();
        waitForDialog("Recordings uploaded successfully.");
        assertFalse(owner.findViewById(R.id.ivRecord).isEnabled());
        assertEquals(View.VISIBLE, owner.findViewById(R.id.tvFinish).getVisibility());

        // Reopening from each user's own list must now pass isFinish "1", and the screen started
        // with it keeps recording disabled.
        for (String[] user : new String[][]{creator, asha}) {
            logIn(user);
            boolean mine = user == creator;
            Class<? extends RecordActivity> screen = mine ? RecordActivityCreate.class : RecordActivity.class;
            Intent intent = fromList(mine ? R.id.nav_create_mom : R.id.nav_join_mom, mine ? R.id.rvCreateMom : R.id.rvJoinMom, screen);
            assertEquals("1", intent.getStringExtra("isFinish"));
            assertFalse(start(screen, intent).findViewById(R.id.ivRecord).isEnabled());
        }
    }

    @Test
    public void downloadFromEitherListSavesTheArchive() throws Exception {
        String[] creator = newUser("Ravi"), asha = newUser("Asha");
        link(creator, asha);
        JSONObject meeting = meeting(creator, "Retro", asha);
        String momId = meeting.getString("id");
        post("join_mom.php", "emailid", asha[1], "id", momId);
        // upload() posts both clips straight to the endpoint; the creator's upload also finishes
        // the meeting, so the download icon appears.
        upload(asha, momId, "asha.m4a", "clip of asha");
        upload(creator, momId, "ravi.m4a", "clip of ravi");

        // The creator's list and Asha's list must both offer the same archive.
        for (String[] user : new String[][]{creator, asha}) {
            boolean mine = user == creator;
            RecyclerView list = meetingList(user, mine);
            waitFor(() -> list.getChildCount() == 1);
            View download = list.getChildAt(0).findViewById(R.id.ivDownloadMom);
            assertEquals(View.VISIBLE, download.getVisibility());
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tvFinish).getVisibility());
            // A file where the folder goes: the archive cannot be written, and the user is told.
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "remindme");
            // mkdirs comes first so that deleteAll has a folder to list. The folder is then
            // emptied and removed so a plain file can take its name.
            folder.mkdirs();
            deleteAll(folder);
            folder.delete();
            assertTrue(folder.createNewFile());
            download.performClick();
            waitForDialog("Could not download the recordings. Please try again.");
            // Removing the blocking file lets the second tap create the folder and save into it.
            folder.delete();

            File saved = new File(folder, "mom_" + momId + ".zip");
            download.performClick();
            waitForDialog("Recordings downloaded.");
            // The dialog names the saved path with a space before the file name, e.g.
            // "Download/remindme/ mom_12.zip" for meeting 12.
            assertTrue(dialogText().contains("Download/remindme/ mom_" + momId + ".zip"));
            // The archive must hold exactly the two uploaded clip bodies, whatever its entries are
            // named.
            assertEquals(new HashSet<>(Arrays.asList("clip of asha", "clip of ravi")), clips(saved));
            // The archive must not have been fetched over plain http.
            assertFalse(server.calledOverHttp("/remindme/momfiles/" + momId + "/mom_" + momId + ".zip"));
        }
    }

    @Test
    public void longListsScrolledShowEachMeetingsOwnState() throws Exception {
        String[] creator = newUser("Ravi"), asha = newUser("Asha");
        link(creator, asha);
        // 24 meetings cycle through three states by i % 3: i = 0 is Finished, 1 Joined and 2 Open,
        // so titles 0, 3, 6 and so on are Finished.
        for (int i = 0; i < 24; i++) {
            String state = new String[]{"Finished", "Joined", "Open"}[i % 3];
            String id = meeting(creator, state + " " + i, asha).getString("id");
            // Asha joins the Joined and Finished meetings; a Finished one also gets an upload from
            // the creator with an empty comment, which closes it.
            if (!state.equals("Open")) post("join_mom.php", "emailid", asha[1], "id", id);
            if (state.equals("Finished")) post("upload_mom_recordings.php", "mom_id", id, "emailid", creator[1], "comments", "");
        }
        for (String[] user : new String[][]{creator, asha}) {
            boolean mine = user == creator;
            RecyclerView list = meetingList(user, mine);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 24);
            // Fewer attached rows than items proves the list recycles row views, so the checks
            // below run on reused rows.
            assertTrue(list.getChildCount() < 24);
            for (int p = 0; p < 24; p++) {
                // Scrolling to each position and idling binds its row. The expected state comes
                // from that row's own title, so a recycled view still showing an earlier meeting's
                // state fails.
                list.scrollToPosition(p);
                shadowOf(getMainLooper()).idle();
                View row = list.findViewHolderForAdapterPosition(p).itemView;
                String title = ((TextView) row.findViewById(R.id.tvTitle)).getText().toString();
                int finished = title.startsWith("Finished") ? View.VISIBLE : View.GONE;
                assertEquals(title, finished, row.findViewById(R.id.tvFinish).getVisibility());
                assertEquals(title, finished, row.findViewById(R.id.ivDownloadMom).getVisibility());
                // Only Asha's Join MOM list has a Join button, and it shows only for meetings she
                // has not joined.
                if (!mine) assertEquals(title, title.startsWith("Open") ? View.VISIBLE : View.GONE, row.findViewById(R.id.btnJoin).getVisibility());
            }
        }
    }

    // ---- setup through the server, as other users' screens would leave it

    /** Approved access: the requester may see the owner's details (deeplink_request.php, status "1"). */
    private void link(String[] owner, String[] requester) throws Exception {
        // The requester is sent by server id, not by email, so id() resolves it first.
        post("deeplink_request.php", "emailid", owner[1], "requested_user_id", id(requester), "action_status", "1");
    }

    private String id(String[] user) throws Exception {
        // The first UserData entry of the profile reply carries the user's server id.
        return post("get_user_profile.php", "emailid", user[1]).getJSONArray("UserData").getJSONObject(0).getString("id");
    }

    /** A meeting made by create_mom.php; returns its row from the creator's list. */
    private JSONObject meeting(String[] creator, String title, String[]... members) throws Exception {
        // Member ids are joined with commas, e.g. ids 4 and 9 become "4,9"; with no members the
        // string stays empty.
        StringBuilder ids = new StringBuilder();
        for (String[] m : members) ids.append(ids.length() == 0 ? "" : ",").append(id(m));
        // Every meeting made here gets the same fixed date.
        post("create_mom.php", "emailid", creator[1], "mom_title", title, "mom_datetime", "2030-01-02 10:00:00", "mom_member", ids.toString());
        JSONArray list = created(creator);
        // The new meeting is taken to be the last row of the creator's list.
        return list.getJSONObject(list.length() - 1);
    }

    private JSONArray created(String[] user) throws Exception {
        return post("get_user_created_mom.php", "emailid", user[1]).getJSONArray("createdMom");
    }

    private JSONObject post(String endpoint, String... pairs) {
        HashMap<String, String> params = new HashMap<>();
        // Arguments alternate key and value; an odd count makes pairs[i + 1] throw.
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        JSONObject reply = new JSONParser().makeHttpRequest(API + endpoint, "POST", params);
        // Any reply without success 1 fails the test, with the whole reply as the message; optInt
        // gives 0 when the field is missing.
        assertEquals(reply.toString(), 1, reply.optInt("success"));
        return reply;
    }

    private void upload(String[] user, String momId, String name, String content) throws Exception {
        // A multipart form with the comment left empty and one file part named "file0" that holds
        // the given text as audio/mp4.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("mom_id", momId).addFormDataPart("emailid", user[1]).addFormDataPart("comments", "")
                .addFormDataPart("file0", name, RequestBody.create(MediaType.parse("audio/mp4"), content)).build();
        // try-with-resources closes the response once its body has been read.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(API + "upload_mom_recordings.php").post(body).build()).execute()) {
            assertEquals(1, new JSONObject(r.body().string()).getInt("success"));
        }
    }

    // ---- screens

    private void open(MainActivity main, int item) {
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // Calls the drawer handler directly instead of tapping the drawer, then idles so the
        // chosen list shows and starts loading.
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        shadowOf(getMainLooper()).idle();
    }

    /** The user's Create MOM list (mine) or Join MOM list, as the drawer opens it. */
    private RecyclerView meetingList(String[] user, boolean mine) {
        logIn(user);
        MainActivity main = start(MainActivity.class, null);
        open(main, mine ? R.id.nav_create_mom : R.id.nav_join_mom);
        // The list is returned at once, before any rows arrive; callers wait for rows themselves.
        return (RecyclerView) main.findViewById(mine ? R.id.rvCreateMom : R.id.rvJoinMom);
    }

    /** The intent the list's only row starts when tapped. */
    private Intent fromList(int item, int listId, Class<?> screen) throws Exception {
        MainActivity main = start(MainActivity.class, null);
        open(main, item);
        RecyclerView list = (RecyclerView) main.findViewById(listId);
        // Waits until exactly one row is shown, which is the meeting the caller set up.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        return nextStarted(main, screen);
    }

    /** Taps record, lets a clip appear in the meeting's folder as the recorder leaves it, taps stop. */
    private void record(RecordActivity screen, String momId, String clip) throws Exception {
        // The first tap starts recording and must already have created the meeting's folder on
        // external storage; the clip written there holds "audio " followed by its name.
        screen.findViewById(R.id.ivRecord).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "remindme/mom/" + momId);
        assertTrue(folder.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(folder, clip))) {
            out.write(("audio " + clip).getBytes(StandardCharsets.UTF_8));
        }
        // The second tap stops recording, after which the screen lists the files in the folder.
        screen.findViewById(R.id.ivRecord).performClick();
        RecyclerView files = (RecyclerView) screen.findViewById(R.id.rvAudioFiles);
        waitFor(() -> texts(files).contains(clip));
    }

    /**
     * Deletes only the plain files directly inside. The folder must exist, because listFiles on a
     * missing path returns null.
     */
    private static void deleteAll(File folder) {
        for (File f : folder.listFiles()) f.delete();
    }

    /**
     * Collects each entry's contents as UTF-8 text and ignores entry names; because it is a set,
     * two identical clips would count once.
     */
    private static Set<String> clips(File zip) throws Exception {
        Set<String> out = new HashSet<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                out.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return out;
    }
}
