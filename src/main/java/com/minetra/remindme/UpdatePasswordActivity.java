/*
 * Takes a new password twice, checks it on the device and sends it with the user id to
 * UpdateUserPasswordPresenter. The checks run in order and stop at the first failure: empty, six
 * characters or fewer, then a mismatch with the repeat, each marking the field that failed. The
 * request goes out only when all checks pass and InternetUtility reports a connection. The
 * presenter drives the progress dialog and reports back through the UpdateUserPasswordView
 * callbacks: success returns to LoginActivity, while an error or failure shows a dialog and leaves
 * the form as typed.
 */
package com.minetra.remindme;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.minetra.remindme.MVP.UpdateUserPasswordPresenter;
import com.minetra.remindme.MVP.UpdateUserPasswordView;

/**
 * Sets a new password for the "userId" extra (sent by VerifyOtpActivity after the OTP matched),
 * then returns to LoginActivity.
 */
public class UpdatePasswordActivity extends AppCompatActivity implements UpdateUserPasswordView {
    String userId;
    private EditText etNewPassword, etRepeatPassword;
    private Button btnUpdatePassword;
    private ProgressDialog pDialog;
    private UpdateUserPasswordPresenter mUpdateUserPasswordPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        // Passed to the presenter as it arrives, without any check here.
        userId = getIntent().getStringExtra("userId");
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etRepeatPassword = (EditText) findViewById(R.id.etRepeatPassword);
        btnUpdatePassword = (Button) findViewById(R.id.btnUpdatePassword);
        btnUpdatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time; for example "abcdef" (6 characters) is refused by the length
                // rule, while "abcdefg" (7) passes on to the match check.
                String password = etNewPassword.getText().toString();
                String repassword = etRepeatPassword.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    etNewPassword.setError(getString(R.string.error_field_required));
                } else if (password.length() <= 6) {
                    // Same rule as sign-up: at least 7 characters.
                    etNewPassword.setError(getString(R.string.error_invalid_password));
                } else if (!TextUtils.equals(password, repassword)) {
                    // Compared only after the length check, so a too-short password is reported on
                    // the first field even when the repeat differs.
                    etRepeatPassword.setError(getString(R.string.error_password_notmatch));
                } else if (InternetUtility.isInternet(getApplicationContext())) {
                    // Reached only when every check passed and a connection exists; each tap
                    // builds a new presenter.
                    mUpdateUserPasswordPresenter = new UpdateUserPasswordPresenter(UpdatePasswordActivity.this, userId, password);
                    mUpdateUserPasswordPresenter.callUpdatePassword();
                }
            }
        });
    }


    @Override
    public void showUpdateUserProgressBar() {
        // Not cancelable: back cannot dismiss it, so it stays up until the presenter hides it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait..");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    public void hideUpdateUserProgressBar() {
        pDialog.dismiss();
    }

    @Override
    public void onUpdateUserSuccess(String success, String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        Intent iLogin = new Intent(getApplicationContext(), LoginActivity.class);
        // If LoginActivity is already in the task, CLEAR_TOP closes every activity above it
        // instead of adding a second copy.
        iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(iLogin);
        // finish also removes this screen when it was not above LoginActivity.
        finish();
    }

    @Override
    public void onUpdateUserError() {
        // Used when the request itself failed, as opposed to a refusal that comes with a server
        // message.
        new MaterialDialog.Builder(this).content("Server is down. Please try after sometime.").positiveText("Ok").positiveColorRes(R.color.colorPrimaryDark).show();
    }

    @Override
    public void onUpdateUserFail(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(message);
        // Not cancelable, so only OK closes it; the fields keep their text for another try.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }
}
