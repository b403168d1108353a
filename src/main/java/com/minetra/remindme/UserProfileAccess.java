/*
 * Handles an app link that asks the signed-in user to approve or decline another user's access
 * request. onCreate takes the requester's email from the link. If a session exists and the email
 * is not the user's own, getUserProfile posts it, stores the returned id, name, phone and photo
 * path in fields, and shows them in a card. The approve and decline buttons post the session
 * email, that stored id and a status of 1 or 2 through requestResponse. Every closing dialog, like
 * up navigation, sends the user to the home screen and finishes the activity rather than returning
 * to an earlier screen.
 */
package com.minetra.remindme;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileAccess extends AppCompatActivity {

    private static final String TAG_SUCCESS = "success";

    /**
     * Filled by getUserProfile's background step and read by its onPostExecute and by the buttons;
     * they stay "" until a profile loads.
     */
    private String requestedId = "";
    private String requestedName = "";
    private String requestedPhoneNumber = "";
    private String requestedProfilePhoto = "";

    private CardView cardUserAcceess;
    private TextView txtName;
    private TextView txtPhoneNumber;
    private CircularImageView imgUser;

    private AppCompatButton btnApprove;
    private AppCompatButton btnDecline;

    JSONParser jsonParser = new JSONParser();
    /**
     * Used by getUserProfile only; requestResponse keeps its own dialog.
     */
    private ProgressDialog pDialog;

    /**
     * Set by the clicked button just before requestResponse starts, and inserted into the success
     * message, e.g. "You have successfully Approved request."
     */
    private String strAction = "";

    /**
     * Email of the signed-in user, set only when a session exists; it is sent as emailid with
     * approve or decline.
     */
    private String sessionEmail;

    // Session Manager Class
    UserSessionManager session;

    /**
     * Both endpoints take form parameters by POST through jsonParser.
     */
    private static String url_get_details = "https://remindme.example/remindme/android/get_requested_user_profile.php";
    private static String url_request = "https://remindme.example/remindme/android/deeplink_request.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profileaccess);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Access Request");

        // the requesting user's email is the last query value of the app link
        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();
        // The intent must carry a data URI; otherwise getData returns null and the toString call
        // throws NullPointerException.
        String getEmailid = appLinkData.toString();
        // Keeps the text after the last '=': a link ending in ?email=abc yields abc, and a link
        // with no '=' is kept whole because lastIndexOf returns -1.
        getEmailid = getEmailid.substring(getEmailid.lastIndexOf("=") + 1);

        cardUserAcceess = (CardView) findViewById(R.id.cardUserAcceess);
        txtName = (TextView) findViewById(R.id.txtName);
        txtPhoneNumber = (TextView) findViewById(R.id.txtPhoneNumber);
        imgUser = (CircularImageView) findViewById(R.id.imgUser);

        btnApprove = (AppCompatButton) findViewById(R.id.btnApprove);
        btnDecline = (AppCompatButton) findViewById(R.id.btnDecline);

        // session class instance
        session = new UserSessionManager(getApplicationContext());
        // Without a session the login screen is started, but this activity is not finished and no
        // profile is requested.
        if (session.isUserLoggedIn()) {
            // get user data from session
            HashMap<String, String> user = session.getUserDetails();
            sessionEmail = user.get("email");

            // Case is ignored, so the same address written in a different case counts as the
            // user's own account.
            if (getEmailid.equalsIgnoreCase(sessionEmail)) {
                new MaterialDialog.Builder(this)
                        .content("You can't ask request for your account.")
                        .positiveText("Ok")
                        .positiveColorRes(R.color.colorPrimaryDark)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Goes to the launcher home screen as a new task, then closes this
                                // screen.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .show();

            } else {
                // Sent without the network check that the approve and decline requests make.
                new getUserProfile().execute(getEmailid);
            }

        } else {
            Intent iLogin = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(iLogin);
        }

        btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the tap does nothing. strAction is set before execute so
                // that onPostExecute can read it.
                if (InternetUtility.isInternet(getApplicationContext())) {
                    strAction = "Approved";
                    // Status "1" approves; requestedId is whatever getUserProfile last stored.
                    new requestResponse().execute(sessionEmail, requestedId, "1");
                }
            }
        });

        btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (InternetUtility.isInternet(getApplicationContext())) {
                    strAction = "Declined";
                    // Status "2" declines, for the same stored id.
                    new requestResponse().execute(sessionEmail, requestedId, "2");
                }

            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up leads to the home screen, as the dialogs do, rather than to a parent screen.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        return super.onSupportNavigateUp();
    }

    class getUserProfile extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the user waits for the lookup; onPostExecute dismisses it first
            // thing.
            pDialog = new ProgressDialog(UserProfileAccess.this);
            pDialog.setMessage("Please Wait..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Stays "" on a null reply or a JSONException, becomes "0" when success is not 1, and
            // "1" when it is; onPostExecute treats "" and "0" alike.
            String response = "";

            // Building Parameters
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("requested_emailid", args[0]);

            // getting JSON string from URL
            JSONObject json = jsonParser.makeHttpRequest(url_get_details, "POST", params);

            if (json != null) {
                try {
                    int success = json.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        response = "1";
                        // Result found
                        JSONArray users = json.getJSONArray("UserData");

                        // looping through All Users
                        for (int i = 0; i < users.length(); i++) {
                            JSONObject c = users.getJSONObject(i);

                            // Storing each json item in variable
                            requestedId = c.getString("id");
                            requestedName = c.getString("name");
                            requestedPhoneNumber = c.getString("phone_number");
                            requestedProfilePhoto = c.getString("profile_photo");
                        }
                    } else {

                        // no user found
                        response = "0";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            return response;
        }

        protected void onPostExecute(String response) {

            pDialog.dismiss();

            // TextUtils.isEmpty catches the "" case. response is never null here, because
            // doInBackground always returns a string.
            if (response.equalsIgnoreCase("0") || TextUtils.isEmpty(response)) {
                cardUserAcceess.setVisibility(View.GONE);
                new MaterialDialog.Builder(UserProfileAccess.this)
                        .content("No data found.")
                        .positiveText("Ok")
                        .positiveColorRes(R.color.colorPrimaryDark)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .show();

            } else if (response.equalsIgnoreCase("1")) {

                cardUserAcceess.setVisibility(View.VISIBLE);
                txtName.setText(requestedName);
                txtPhoneNumber.setText(requestedPhoneNumber);
                try {
                    // The stored photo path is appended to the site root and each space becomes
                    // %20, so a path uploads/my pic.jpg ends as .../uploads/my%20pic.jpg.
                    String profilcpic = ("http://remindme.example/remindme/" + requestedProfilePhoto).replaceAll(" ", "%20");
                    // The launcher icon shows while the image loads, and fit scales the image to
                    // the view's size.
                    Picasso.with(getApplicationContext()).load(profilcpic).placeholder(R.mipmap.ic_launcher).fit().into(imgUser);
                } catch (Exception e) {
                    // If building or starting the request throws, the launcher icon is loaded
                    // instead.
                    Picasso.with(getApplicationContext()).load(R.mipmap.ic_launcher).fit().into(imgUser);
                }

            }
        }
    }

    class requestResponse extends AsyncTask<String, String, String> {
        // Its own dialog, so a second quick tap cannot leave the first one showing.
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(UserProfileAccess.this);
            pDialog.setMessage("Please Wait..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            String response = "";

            // Building Parameters
            HashMap<String, String> params = new HashMap<String, String>();
            // Order matches the button calls: session email, requested user id, action status.
            params.put("emailid", args[0]);
            params.put("requested_user_id", args[1]);
            params.put("action_status", args[2]);

            // getting JSON string from URL
            JSONObject json = jsonParser.makeHttpRequest(url_request, "POST", params);

            // A null reply or a JSONException leaves response as "", which onPostExecute handles
            // like "0" as a failure.
            if (json != null) {
                try {
                    int success = json.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        response = "1";
                    } else {
                        response = "0";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            return response;
        }

        protected void onPostExecute(String response) {

            pDialog.dismiss();

            // On failure the user is asked to try again, yet the OK button still leaves for the
            // home screen.
            if (response.equalsIgnoreCase("0") || TextUtils.isEmpty(response)) {
                new MaterialDialog.Builder(UserProfileAccess.this)
                        .content("Please try again.")
                        .positiveText("Ok")
                        .positiveColorRes(R.color.colorPrimaryDark)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .show();

            } else if (response.equalsIgnoreCase("1")) {
                // strAction is read here on the UI thread, after the clicked button has set it.
                new MaterialDialog.Builder(UserProfileAccess.this)
                        .content("You have successfully " + strAction + " request.")
                        .positiveText("Ok")
                        .positiveColorRes(R.color.colorPrimaryDark)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .show();

            }
        }
    }
}
