/*
 * Loads the signed-in user's profile into 29 text fields and sends edits back as one multipart
 * request. onCreate binds the fields in FIELD_IDS order, puts the session email in field 0 and
 * asks UserProfilePresenter for the stored data, which onUserProfileViewSuccess spreads over
 * fields 1 to 28. Picking a picture copies it into the cache as photoFile, and Save wraps every
 * field plus the optional photo into request bodies for UpdateUserProfilePresenter. A successful
 * update clears photoFile and reloads the profile, so the screen then shows what the server kept.
 */
package com.minetra.remindme;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.minetra.remindme.MVP.UpdateUserProfilePresenter;
import com.minetra.remindme.MVP.UpdateUserProfileView;
import com.minetra.remindme.MVP.UserProfilePresenter;
import com.minetra.remindme.MVP.UserProfileView;
import com.minetra.remindme.Model.User;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Shows the logged-in user's profile, one field per EditText, and saves it with an optional new
 * photo through UpdateUserProfilePresenter.
 */
public class ProfileActivity extends AppCompatActivity implements UserProfileView, UpdateUserProfileView {
    /**
     * Request code checked in onActivityResult to tell the gallery pick apart from any other
     * result.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * In the order UpdateUserProfilePresenter takes them, emailid first.
     */
    private static final int[] FIELD_IDS = {R.id.et_emailid, R.id.et_name, R.id.et_mobile_no_1, R.id.et_mobile_no_2,
            R.id.et_office_no, R.id.et_home_no, R.id.et_email_id_1, R.id.et_email_id_2, R.id.et_email_id_3,
            R.id.et_email_id_4, R.id.et_web_site_1, R.id.et_web_site_2, R.id.et_web_site_3, R.id.et_pan,
            R.id.et_aadhar_no, R.id.et_passport_no, R.id.et_gst_no, R.id.et_lat, R.id.et_lon, R.id.et_youtube,
            R.id.et_facebook, R.id.et_pf_linkedin, R.id.et_instragram, R.id.et_skype, R.id.et_twitter,
            R.id.et_googleplus, R.id.et_wechat, R.id.et_announcement, R.id.et_android_app};
    /**
     * fields[i] is the view for FIELD_IDS[i], and the same index is the value's position in the
     * presenter call and in the values array of onUserProfileViewSuccess, so the three orders must
     * change together.
     */
    EditText[] fields = new EditText[FIELD_IDS.length];
    ImageView imgProfile;
    Button btnSave;
    String email;
    /**
     * The picked photo copied into the cache, null when none was picked (no file part is sent).
     */
    File photoFile;
    private ProgressDialog pDialog;
    private UserProfilePresenter mUserProfilePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The session email keys both the profile load and, through field 0, the update.
        email = new UserSessionManager(getApplicationContext()).getUserDetails().get("email");
        for (int i = 0; i < FIELD_IDS.length; i++) {
            fields[i] = (EditText) findViewById(FIELD_IDS[i]);
        }
        fields[0].setText(email);
        imgProfile = (ImageView) findViewById(R.id.imgProfile);
        btnSave = (Button) findViewById(R.id.btnSave);
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null when no picture was picked, and the presenter then gets no photo
                // part.
                MultipartBody.Part body = null;
                if (photoFile != null) {
                    body = MultipartBody.Part.createFormData("profile_photo", photoFile.getName(),
                            RequestBody.create(MediaType.parse("image/*"), photoFile));
                }
                // Each argument reads its field at the moment Save is tapped; text(0) sends the
                // email field, which the profile load never overwrites.
                new UpdateUserProfilePresenter(ProfileActivity.this, body, text(0), text(1), text(2), text(3),
                        text(4), text(5), text(6), text(7), text(8), text(9), text(10), text(11), text(12), text(13),
                        text(14), text(15), text(16), text(17), text(18), text(19), text(20), text(21), text(22),
                        text(23), text(24), text(25), text(26), text(27), text(28)).updateUserData();
            }
        });
        mUserProfilePresenter = new UserProfilePresenter(this, email);
        mUserProfilePresenter.getUSerProfileData();
    }

    /**
     * Wraps the current text of fields[field] as a plain-text part; an empty field still sends a
     * part, just with no content.
     */
    private RequestBody text(int field) {
        return RequestBody.create(MediaType.parse("text/plain"), fields[field].getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a URI is used; a cancelled pick keeps the previous
        // photoFile.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // A new name each time, so Picasso does not show its cached copy of an older pick.
                photoFile = AddDocumentActivity.copyPicked(this, data.getData(),
                        new File(getCacheDir(), "profile_" + System.currentTimeMillis() + ".jpg"));
                // The preview loads the cached copy, so it shows exactly the file that Save will
                // upload.
                Picasso.with(this).load(photoFile).into(imgProfile);
            } catch (IOException e) {
                Toast.makeText(this, "Could not read the picture", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onUserProfileViewSuccess(ArrayList<User> users) {
        // Only the first user in the reply is read.
        User u = users.get(0);
        String[] values = {u.getEmailid(), u.getName(), u.getMobile_no_1(), u.getMobile_no_2(), u.getOffice_no(),
                u.getHome_no(), u.getEmail_id_1(), u.getEmail_id_2(), u.getEmail_id_3(), u.getEmail_id_4(),
                u.getWeb_site_1(), u.getWeb_site_2(), u.getWeb_site_3(), u.getPan(), u.getAadhar_no(),
                u.getPassport_no(), u.getGst_no(), u.getLat(), u.getLon(), u.getYoutube(), u.getFacebook(),
                u.getPf_linkedin(), u.getInstragram(), u.getSkype(), u.getTwitter(), u.getGoogleplus(),
                u.getWechat(), u.getAnnouncement(), u.getAndroid_app()};
        // The email field keeps the session's email, the key the update is stored under.
        for (int i = 1; i < values.length; i++) {
            fields[i].setText(values[i]);
        }
        // A photo is loaded only when the server sent a file name, so an empty name keeps the
        // image already shown, including a freshly picked one.
        if (!TextUtils.isEmpty(u.getProfile_photo())) {
            Picasso.with(this).load("http://backend.example/remindme/" + u.getProfile_photo()).into(imgProfile);
        }
    }

    @Override
    public void onUserProfileViewFail(String message) {
        showMessage("Could not load your profile. Please try after sometime.");
    }

    @Override
    public void onUpdateUserSuccess(String success, String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        // Cleared so the next Save does not upload the same picture again.
        photoFile = null;
        // Reloading refills fields 1 to 28 with the values the server now holds.
        mUserProfilePresenter.getUSerProfileData();
    }

    @Override
    public void onUpdateUserError() {
        showMessage("Server is down. Please try after sometime.");
    }

    @Override
    public void onUpdateUserFail() {
        showMessage("Your profile could not be updated.");
    }

    private void showMessage(String message) {
        new MaterialDialog.Builder(this).content(message).positiveText("Ok").positiveColorRes(R.color.colorPrimaryDark).show();
    }

    /**
     * Each call builds a new dialog and overwrites pDialog, so hideProgress only dismisses the
     * latest one.
     */
    private void showProgress(boolean cancelable) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait..");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(cancelable);
        pDialog.show();
    }

    private void hideProgress() {
        // pDialog is null until the first showProgress, so a hide before any show does nothing.
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    @Override
    public void showUserProfileViewProgressBar() {
        // Cancelable: the profile can be edited without waiting for it to load.
        showProgress(true);
    }

    @Override
    public void hideUserProfileViewProgressBar() {
        hideProgress();
    }

    @Override
    public void showUpdateUserProgressBar() {
        // Not cancelable: back cannot dismiss it, so it stays up until the presenter hides it.
        showProgress(false);
    }

    @Override
    public void hideUpdateUserProgressBar() {
        hideProgress();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closing the activity returns to the screen that opened it.
        finish();
        return true;
    }
}
