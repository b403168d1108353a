/*
 * Logs a user in and starts the password-reset flow. The login button checks the fields in order:
 * email present, email well formed, password present. With a connection it then runs LoginUser,
 * whose background step posts the credentials and stores the session on success. That step hands a
 * result code to onPostExecute, which either shows a dialog or replaces the task with
 * MainActivity. The forgot-password link asks for a mobile number, keeps it in mobileNumber and
 * passes it, with the device's Firebase token, to ForgotPasswordPresenter, which answers through
 * the ForgotPasswordView callbacks below; login and reset share the one pDialog field.
 */
package com.minetra.remindme;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.minetra.remindme.MVP.ForgotPasswordPresenter;
import com.minetra.remindme.MVP.ForgotPasswordView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login form. Posts email and password to the server and opens MainActivity on success; also
 * leads to sign-up and to the forgot-password OTP flow.
 */
public class LoginActivity extends AppCompatActivity implements ForgotPasswordView {
    /**
     * Session store; a successful login writes the user's name and the typed email into it from
     * the background thread.
     */
    UserSessionManager session;
    private EditText login_email;
    private EditText login_password;
    private Button btn_login;
    private TextView tvSignup;
    private TextView tvForgotPassword;

    /**
     * Shared by LoginUser and the forgot-password callbacks; every show creates a new dialog and
     * overwrites this reference, so each hide dismisses the most recently created one.
     */
    private ProgressDialog pDialog;
    /**
     * Performs the POST for LoginUser, which treats a null result as no response at all.
     */
    JSONParser jsonParser = new JSONParser();
    /**
     * A new presenter is built for every submitted number.
     */
    private ForgotPasswordPresenter mForgotPasswordPresenter;
    /* The number given in the forgot-password dialog, passed on to VerifyOtpActivity. */
    String mobileNumber;

    /**
     * Login endpoint; the request sends the keys emailid and password.
     */
    private static String url_login = "https://api.example/remindme/android/user_login.php";
    /**
     * Key of the integer the server sets to 1 for an accepted login; any other number counts as
     * refused.
     */
    private static final String TAG_SUCCESS = "success";
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs those two in that order,
     * so the refusal text is set before it is shown.
     */
    private String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        session = new UserSessionManager(getApplicationContext());
        login_email = (EditText) findViewById(R.id.login_email);
        login_password = (EditText) findViewById(R.id.login_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        tvSignup = (TextView) findViewById(R.id.tvSignup);
        tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);

        // The checks stop at the first failing field, so only one error shows at a time; for
        // example, an empty email marks only the email field even when the password is empty too.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = login_email.getText().toString();
                String password = login_password.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    login_email.setError(getString(R.string.error_field_required));
                } else if (!SignupActivity.isEmailValid(email)) {
                    login_email.setError(getString(R.string.error_invalid_email));
                } else if (TextUtils.isEmpty(password)) {
                    login_password.setError(getString(R.string.error_field_required));
                } else if (InternetUtility.isInternet(getApplicationContext())) {
                    // Email goes first and password second; doInBackground reads them by those
                    // positions as args[0] and args[1].
                    new LoginUser().execute(email, password);
                }
            }
        });

        tvSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SignupActivity.class));
            }
        });

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false for empty input keeps Send disabled while the field is empty.
                new MaterialDialog.Builder(LoginActivity.this)
                        .title("Forgot password")
                        .content("Enter your registered mobile number.")
                        .inputType(InputType.TYPE_CLASS_PHONE)
                        .input("Mobile number", "", false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Kept in a field rather than a local because onForgotSuccess
                                // reads it later to pass on to VerifyOtpActivity.
                                mobileNumber = input.toString().trim();
                                if (InternetUtility.isInternet(getApplicationContext())) {
                                    // The device's Firebase token is sent along with the number.
                                    mForgotPasswordPresenter = new ForgotPasswordPresenter(LoginActivity.this,
                                            mobileNumber, FirebaseInstanceId.getInstance().getToken());
                                    // Results come back through the ForgotPasswordView methods
                                    // this activity implements.
                                    mForgotPasswordPresenter.callForgotDetails();
                                }
                            }
                        })
                        .positiveText("Send").positiveColorRes(R.color.colorPrimaryDark)
                        .negativeText("Cancel").show();
            }
        });
    }


    /**
     * Result codes: "0" the server refused the login (its message is kept), "1" logged in, "2" no
     * response came back.
     */
    class LoginUser extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before the request starts; onPostExecute dismisses it
            // whatever the result.
            pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setMessage("Please Wait..");
            pDialog.setIndeterminate(false);
            // Not cancelable, so back cannot dismiss it while the request runs.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Every branch below assigns 0, 1 or 2, so the empty start value is never returned.
            String response = "";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("emailid", args[0]);
            params.put("password", args[1]);
            // Runs on the background thread; a null result becomes code 2.
            JSONObject json = jsonParser.makeHttpRequest(url_login, "POST", params);
            if (json != null) {
                try {
                    // getInt throws when success is missing or not a number, and the catch turns
                    // that into 2; for example, {"success":0} gives 0, while {"message":"x"} alone
                    // gives 2.
                    if (json.getInt(TAG_SUCCESS) == 1) {
                        response = "1";
                        // The session is written only for success 1; if name is absent, getString
                        // throws and the code already set to 1 becomes 2.
                        session.createUserLoginSession(json.getString("name"), args[0]);
                    } else {
                        response = "0";
                        // Falls back to the fixed text when the reply carries no message.
                        message = json.optString("message", "Invalid email or password.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    response = "2";
                }
            } else {
                response = "2";
            }
            return response;
        }

        /**
         * Only 0 and 2 are tested; any other code, which here is 1, opens MainActivity.
         */
        protected void onPostExecute(String response) {
            pDialog.dismiss();
            if (response.equalsIgnoreCase("0")) {
                new MaterialDialog.Builder(LoginActivity.this).content(message).positiveText("Ok").positiveColorRes(R.color.colorPrimaryDark).show();
            } else if (response.equalsIgnoreCase("2")) {
                new MaterialDialog.Builder(LoginActivity.this).content("Server is down. Please try after sometime.").positiveText("Ok").positiveColorRes(R.color.colorPrimaryDark).show();
            } else {
                Intent iMainActivity = new Intent(getApplicationContext(), MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes this screen and everything under it, so back
                // from MainActivity does not return to the login form.
                iMainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(iMainActivity);
                finish();
            }
        }
    }


    @Override
    public void showForgotProgressBar() {
        // Reuses the pDialog field that LoginUser also uses; hideForgotProgressBar dismisses
        // whichever dialog was created last.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait..");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    public void hideForgotProgressBar() {
        pDialog.dismiss();
    }

    @Override
    public void onForgotSuccess(String success, String message) {
        // success and message are not used; only the number kept by onInput is passed on, under
        // the extra key phNo.
        Intent iVerify = new Intent(getApplicationContext(), VerifyOtpActivity.class);
        iVerify.putExtra("phNo", mobileNumber);
        startActivity(iVerify);
    }

    @Override
    public void onForgotError() {
        new MaterialDialog.Builder(this).content("Server is down. Please try after sometime.").positiveText("Ok").positiveColorRes(R.color.colorPrimaryDark).show();
    }

    @Override
    public void onForgotFail(String message) {
        // Shows the server's text as given.
        new MaterialDialog.Builder(this).content(message).positiveText("Ok").positiveColorRes(R.color.colorPrimaryDark).show();
    }
}
