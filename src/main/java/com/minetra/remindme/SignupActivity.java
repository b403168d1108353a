/*
 * Collects sign-up details, checks them field by field and posts them to a remote endpoint in the
 * background. The button handler runs the checks in a fixed order and stops at the first field
 * that fails, marking it with an error. When every check passes, it reads the Firebase instance
 * token and, if a network is connected, starts CreateUser. CreateUser sends the fields with the
 * device's ANDROID_ID and maps the JSON reply to a result code. On success it stores a login
 * session through UserSessionManager; back on the UI thread it shows a dialog or opens
 * MainActivity. The radio group only shows or hides the company id field.
 */
package com.minetra.remindme;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {
    private AppCompatButton btn_signup;
    private RadioGroup rGroup;
    private RadioButton rbIndividual;
    private RadioButton rbCompany;
    private EditText etCompanyId;
    private int checkedIndex;

    UserSessionManager session;
    private EditText signup_name;
    private EditText signup_email;
    private EditText signup_password;
    private EditText signup_reenterpassword;
    private EditText signup_contact;
    private Spinner spgender;

    View focusView = null;
    boolean cancel = false;

    //Root
    private RelativeLayout mRoot;

    private ProgressDialog pDialog;
    JSONParser jsonParser = new JSONParser();

    /**
     * The endpoint CreateUser posts the form fields to.
     */
    private static String url_set_user = "https://api.example/remindme/android/set_user_signup.php";
    private static final String TAG_SUCCESS = "success";
    /**
     * Filled from ANDROID_ID in onCreate and sent as the device_id parameter.
     */
    private String device_id = "";

    private String deviceToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        mRoot = (RelativeLayout) findViewById(R.id.rlsignup);
        session = new UserSessionManager(getApplicationContext());
        // Logs every extra the launching intent carries, key and value.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Log.d("LoginActivity", "Key: " + key + " Value: " + value);
            }
        }
        device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        signup_name = (EditText) findViewById(R.id.signup_name);
        signup_email = (EditText) findViewById(R.id.signup_email);
        signup_password = (EditText) findViewById(R.id.signup_password);
        signup_reenterpassword = (EditText) findViewById(R.id.signup_reenterpassword);
        signup_contact = (EditText) findViewById(R.id.signup_contact);
        spgender = (Spinner) findViewById(R.id.spgender);
        btn_signup = (AppCompatButton) findViewById(R.id.btn_signup);

        rGroup = (RadioGroup) findViewById(R.id.rGroup);
        rbIndividual = (RadioButton) findViewById(R.id.rbIndividual);
        rbCompany = (RadioButton) findViewById(R.id.rbCompany);
        etCompanyId = (EditText) findViewById(R.id.etCompanyId);

        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // This will get the radiobutton that has changed in its check state
                RadioButton checkedRadioButton = (RadioButton) rGroup.findViewById(checkedId);
                // This checks which radio button was clicked
                checkedIndex = group.indexOfChild(checkedRadioButton);
                // The company id field is shown only while the company option is checked and is
                // hidden again for the individual option.
                if (checkedId == R.id.rbIndividual) {
                    etCompanyId.setVisibility(View.GONE);
                }
                if (checkedId == R.id.rbCompany) {
                    etCompanyId.setVisibility(View.VISIBLE);
                }
            }
        });

        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = signup_email.getText().toString();
                String password = signup_password.getText().toString();
                String repassword = signup_reenterpassword.getText().toString();
                String name = signup_name.getText().toString();
                String contactno = signup_contact.getText().toString();
                // The spinner's text is compared below with its placeholder, "gender", to tell
                // whether a real choice was made.
                String gender = spgender.getSelectedItem().toString();

                // The order of the checks decides which error is shown. For example, a password of
                // "abc" with an empty re-entry reports the re-entry field first, because emptiness
                // is checked before length.
                if (TextUtils.isEmpty(email)) {
                    signup_email.setError(getString(R.string.error_field_required));
                    focusView = signup_email;
                    cancel = true;
                } else if (!isEmailValid(email)) {
                    signup_email.setError(getString(R.string.error_invalid_email));
                    focusView = signup_email;
                    cancel = true;
                } else if (TextUtils.isEmpty(password)) {
                    signup_password.setError(getString(R.string.error_field_required));
                    focusView = signup_password;
                    cancel = true;
                } else if (TextUtils.isEmpty(repassword)) {
                    signup_reenterpassword.setError(getString(R.string.error_field_required));
                    focusView = signup_reenterpassword;
                    cancel = true;
                } else if (!isPasswordValid(password)) {
                    signup_password.setError(getString(R.string.error_invalid_password));
                    focusView = signup_password;
                    cancel = true;
                } else if (TextUtils.isEmpty(name)) {
                    signup_name.setError(getString(R.string.error_field_required));
                    focusView = signup_name;
                    cancel = true;
                } else if (TextUtils.isEmpty(contactno)) {
                    signup_contact.setError(getString(R.string.error_field_required));
                    focusView = signup_contact;
                    cancel = true;
                } else if (isPhoneNumberInvalid(contactno)) {
                    signup_contact.setError(getString(R.string.error_invalid_phoneno));
                    focusView = signup_contact;
                    cancel = true;
                } else if (!TextUtils.equals(password, repassword)) {
                    signup_reenterpassword.setError(getString(R.string.error_password_notmatch));
                    focusView = signup_reenterpassword;
                    cancel = true;
                } else if (gender.equalsIgnoreCase("gender")) {
                    TextView spGender = (TextView) spgender.getSelectedView();
                    spGender.setError(getString(R.string.error_field_required));
                } else {
                    deviceToken = FirebaseInstanceId.getInstance().getToken();
                    // When offline, nothing is sent and no message is shown.
                    if (isInternet()) {
                        // The argument order must match the args indices read in doInBackground:
                        // email, name, password, contact, gender, token.
                        new CreateUser().execute(email, name, password, contactno, gender, deviceToken);
                    }
                }
            }
        });
    }


    private boolean isPasswordValid(String password) {
        // More than six characters are required, so "abcdef" fails and "abcdefg" passes.
        return password.length() > 6;
    }

    static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    private boolean isPhoneNumberInvalid(String phonenumber) {
        // Only the length is checked, so any string of ten or more characters counts as valid, and
        // "555 1234" (8 characters) does not.
        return phonenumber.length() < 10;
    }


    /**
     * Result codes: "0" means the server reported the email or phone already exists, "1" means the
     * account was created, and "2" means no usable response came back.
     */
    class CreateUser extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in an activity field so onPostExecute can dismiss it. It cannot
            // be cancelled by the user while the request runs.
            pDialog = new ProgressDialog(SignupActivity.this);
            pDialog.setMessage("Please Wait..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            String response = "";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("device_id", device_id);
            params.put("emailid", args[0]);
            params.put("name", args[1]);
            params.put("password", args[2]);
            params.put("phone_number", args[3]);
            params.put("gender", args[4]);
            params.put("gcm_regid", args[5]);
            // A null reply is mapped to "2", the same code as a malformed one.
            JSONObject json = jsonParser.makeHttpRequest(url_set_user, "POST", params);
            if (json != null) {
                try {
                    // A missing or non-numeric success key throws JSONException and gives "2". Any
                    // number other than 0 counts as created; for example, 5 gives "1".
                    int success = json.getInt(TAG_SUCCESS);
                    if (success == 0) {
                        response = "0";
                    } else {
                        response = "1";
                        // The login session is written on the background thread, before
                        // onPostExecute opens MainActivity.
                        session.createUserLoginSession(args[1], args[0]);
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
         * Runs on the UI thread and always dismisses the progress dialog first. Any code other
         * than "0" or "2" opens MainActivity, and finish removes sign-up from the back stack.
         */
        protected void onPostExecute(String response) {
            pDialog.dismiss();
            if (response.equalsIgnoreCase("0")) {
                new MaterialDialog.Builder(SignupActivity.this).content("EmailId or phone number already exists.").positiveText("Ok").positiveColorRes(R.color.colorPrimaryDark).show();
            } else if (response.equalsIgnoreCase("2")) {
                new MaterialDialog.Builder(SignupActivity.this).content("Server is down. Please try after sometime.").positiveText("Ok").positiveColorRes(R.color.colorPrimaryDark).show();
            } else {
                Intent iMainActivity = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(iMainActivity);
                finish();
            }
        }
    }

    public boolean isInternet() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is only connecting is not enough, because isConnected must also be true.
        if (netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }
}
