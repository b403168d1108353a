/*
 * Shows a contact's profile and the reminders this user keeps about them, and lets each reminder
 * be played, edited or deleted. onCreate reads the intent extras and the logged-in email, then
 * asks UserContactsProfilePresenter for the profile and ReminderUserPresenter for the reminders;
 * both answer through the view callbacks near the end. Edits and deletes post to the server in
 * AsyncTasks that share showProgress, postReminder and afterPost, and a success reloads the whole
 * list. The mediaPlayer field holds the one playing recording, and it is released before each new
 * play, on completion and in onDestroy.
 */
package com.minetra.remindme;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minetra.remindme.Adapter.RemindUsersAdapter;
import com.minetra.remindme.MVP.ReminderUserPresenter;
import com.minetra.remindme.MVP.ReminderUserView;
import com.minetra.remindme.MVP.UserContactsProfilePresenter;
import com.minetra.remindme.MVP.UserProfileView;
import com.minetra.remindme.Model.ReminderUsers;
import com.minetra.remindme.Model.User;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A contact who granted access (extras "userId", "name"): their profile and this user's reminders
 * about them, each of which can be played, edited or deleted.
 */
public class ContactDetailsActivity extends AppCompatActivity implements UserProfileView, ReminderUserView {

    /**
     * Base that stored relative paths of recordings and profile photos are appended to.
     */
    private static final String IMG_BASE_URL = "http://backend.example/remindme/";
    private static String url_update_reminder = "http://api.example/remindme/android/update_contact_reminder.php";
    private static String url_delete_reminder = "http://api.example/remindme/android/delete_contact_reminder.php";

    /**
     * emailId identifies the logged-in user in every request; userId identifies the contact.
     */
    private String userId, name, emailId;
    private CircularImageView imgUser;
    private TextView txtName, txtPhone, txtEmail;
    private RecyclerView rvRemindUsers;
    /**
     * pDialog is shared by the reminder load and the update and delete tasks, and each of them
     * replaces it. pProfileDialog belongs to the profile load alone.
     */
    private ProgressDialog pDialog, pProfileDialog;
    private ArrayList<ReminderUsers> reminderUsers = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    JSONParser jsonParser = new JSONParser();
    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        userId = getIntent().getStringExtra("userId");
        name = getIntent().getStringExtra("name");
        setTitle(name);

        session = new UserSessionManager(getApplicationContext());
        // The logged-in user's email from the session, sent as "emailid" with every reminder
        // request.
        emailId = session.getUserDetails().get("email");

        imgUser = (CircularImageView) findViewById(R.id.imgUser);
        txtName = (TextView) findViewById(R.id.txtName);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        txtEmail = (TextView) findViewById(R.id.txtEmail);
        rvRemindUsers = (RecyclerView) findViewById(R.id.rvRemindUsers);
        txtName.setText(name);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvRemindUsers.setLayoutManager(llm);

        // With no connection nothing is requested, and the screen shows only the name taken from
        // the intent.
        if (InternetUtility.isInternet(this)) {
            new UserContactsProfilePresenter(this, userId).getUSerProfileData();
        }
        loadReminders();
    }

    /**
     * Runs at start and after each successful update or delete. Offline it does nothing, so the
     * list keeps its current rows.
     */
    private void loadReminders() {
        if (InternetUtility.isInternet(this)) {
            new ReminderUserPresenter(this, emailId, userId).callReminderUsers();
        }
    }

    private void showReminders(ArrayList<ReminderUsers> reminders) {
        // A fresh adapter is built over each new list, so the click listener always indexes the
        // same list that the rows show.
        reminderUsers = reminders;
        rvRemindUsers.setAdapter(new RemindUsersAdapter(this, reminderUsers, new RemindUsersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String action, String id) {
                ReminderUsers reminder = reminderUsers.get(position);
                // action names the control in the row that was tapped, and an unknown action is
                // ignored. Delete uses the id passed with the click.
                if ("record".equalsIgnoreCase(action)) {
                    playRecording(reminder.getRecord_path());
                } else if ("edit".equalsIgnoreCase(action)) {
                    showEditDialog(reminder);
                } else if ("delete".equalsIgnoreCase(action)) {
                    showDeleteDialog(id);
                }
            }
        }));
    }

    private void playRecording(String recordPath) {
        // Releases any earlier player first, so only one recording plays at a time.
        stopPlaying();
        // Spaces in the stored path become %20 so the URL is usable; every other character is
        // passed through as it is.
        String url = (IMG_BASE_URL + recordPath).replaceAll(" ", "%20");
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            // Playback starts only once prepareAsync has finished, which keeps buffering off the
            // UI thread.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaying();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            stopPlaying();
            Toast.makeText(this, "Unable to play recording", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void showEditDialog(final ReminderUsers reminder) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels with the screen density; at density 2.0 this gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        final EditText etPurpose = new EditText(this);
        etPurpose.setHint("Purpose");
        etPurpose.setText(reminder.getPurpose());
        final EditText etRemarks = new EditText(this);
        etRemarks.setHint("Remarks");
        etRemarks.setText(reminder.getRemarks());
        final EditText etRecall = new EditText(this);
        etRecall.setHint("Recall");
        etRecall.setText(reminder.getRecall());
        layout.addView(etPurpose);
        layout.addView(etRemarks);
        layout.addView(etRecall);

        new AlertDialog.Builder(this)
                .setTitle("Edit reminder")
                .setView(layout)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When offline, the tap only closes the dialog and the edits are dropped.
                        if (InternetUtility.isInternet(ContactDetailsActivity.this)) {
                            // Arguments are passed in the order doInBackground reads them: id,
                            // purpose, remarks, recall.
                            new updateReminder().execute(reminder.getId(), etPurpose.getText().toString(),
                                    etRemarks.getText().toString(), etRecall.getText().toString());
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void showDeleteDialog(final String id) {
        new AlertDialog.Builder(this)
                .setMessage("Delete this reminder?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (InternetUtility.isInternet(ContactDetailsActivity.this)) {
                            new deleteReminder().execute(id);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * The dialog is not cancelable, so the user waits for the request. afterPost or
     * hideReminderUserProgressBar dismisses it.
     */
    private void showProgress() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait..");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Posts params to url; returns "1" on success, else the server's message (or a default).
     */
    private String postReminder(String url, HashMap<String, String> params) {
        // Runs on the background thread. makeHttpRequest returns null on any network or parse
        // failure, and the default message is then kept.
        JSONObject json = jsonParser.makeHttpRequest(url, "POST", params);
        String res = "Something went wrong. Please try again.";
        if (json != null) {
            try {
                // getInt throws when "success" is missing or not a number, and the catch leaves
                // the default message. A failure reply without "message" also keeps the default.
                if (json.getInt("success") == 1) {
                    res = "1";
                } else if (json.has("message")) {
                    res = json.getString("message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Runs on the UI thread. A reload after success shows its own progress dialog in pDialog.
     */
    private void afterPost(String res) {
        pDialog.dismiss();
        if ("1".equals(res)) {
            loadReminders();
        } else {
            MessageDialog.show(this, res);
        }
    }

    class updateReminder extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        /**
         * Runs off the UI thread. It only builds the form fields and returns postReminder's result
         * to onPostExecute.
         */
        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("emailid", emailId);
            params.put("id", args[0]);
            params.put("purpose", args[1]);
            params.put("remarks", args[2]);
            params.put("recall", args[3]);
            return postReminder(url_update_reminder, params);
        }

        protected void onPostExecute(String res) {
            afterPost(res);
        }
    }

    class deleteReminder extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        /**
         * Runs off the UI thread and sends only the user's email and the reminder id.
         */
        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("emailid", emailId);
            params.put("id", args[0]);
            return postReminder(url_delete_reminder, params);
        }

        protected void onPostExecute(String res) {
            afterPost(res);
        }
    }

    // Cancelable: the reminders below can be used while the profile loads.
    @Override
    public void showUserProfileViewProgressBar() {
        pProfileDialog = new ProgressDialog(this);
        pProfileDialog.setMessage("Please Wait..");
        pProfileDialog.setIndeterminate(false);
        pProfileDialog.setCancelable(true);
        pProfileDialog.show();
    }

    @Override
    public void hideUserProfileViewProgressBar() {
        pProfileDialog.dismiss();
    }

    @Override
    public void onUserProfileViewSuccess(ArrayList<User> users) {
        // Expects at least one user, and shows only the first.
        User user = users.get(0);
        txtName.setText(user.getName());
        txtPhone.setText(user.getPhone_number());
        txtEmail.setText(user.getEmailid());
        try {
            // fit() scales the photo to imgUser's laid-out size. The catch falls back to the
            // launcher icon if building the request throws.
            String profilcpic = (IMG_BASE_URL + user.getProfile_photo()).replaceAll(" ", "%20");
            Picasso.with(this).load(profilcpic).placeholder(R.mipmap.ic_launcher).fit().into(imgUser);
        } catch (Exception e) {
            Picasso.with(this).load(R.mipmap.ic_launcher).fit().into(imgUser);
        }
    }

    @Override
    public void onUserProfileViewFail(String message) {

    }

    @Override
    public void showReminderUserProgressBar() {
        // The reminder load uses the same pDialog as update and delete.
        showProgress();
    }

    @Override
    public void hideReminderUserProgressBar() {
        pDialog.dismiss();
    }

    @Override
    public void onReminderUserSuccess(ArrayList<ReminderUsers> reminderUserData) {
        showReminders(reminderUserData);
    }

    @Override
    public void onReminderUserFail(String message) {
        // A fixed text is shown instead of the presenter's message.
        MessageDialog.show(this, "Could not load reminders. Please try again.");
    }

    /**
     * The presenter reports an empty list as an error, so the list is emptied here (e.g. after the
     * last reminder was deleted).
     */
    @Override
    public void onReminderUserError() {
        showReminders(new ArrayList<ReminderUsers>());
    }

    @Override
    protected void onDestroy() {
        // Releases the player so that playback stops when the screen closes.
        stopPlaying();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
