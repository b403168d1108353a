/*
 * Collects a phone number and an OTP, checks them, and hands them to OtpVerifyPresenter, which
 * answers through the OtpVerifyView callbacks below. The number comes in as the "phNo" extra. The
 * OTP is either typed or delivered through a local "verifiybroadcast" broadcast, which fills the
 * field and submits it. A new presenter is built for each submission from the fields' current
 * text. On success UpdatePasswordActivity opens with the returned userId; on failure the
 * presenter's message is shown in a dialog.
 */
package com.minetra.remindme;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.minetra.remindme.MVP.OtpVerifyPresenter;
import com.minetra.remindme.MVP.OtpVerifyView;

public class VerifyOtpActivity extends AppCompatActivity implements OtpVerifyView {
    String mobileNo;
    private EditText etOtp,etPhoneNumber;
    private Button btnVerify;
    View focusView = null;
    boolean cancel = false;
    private ProgressDialog pDialog;
    private OtpVerifyPresenter mOtpVerifyPresenter;
    String otp;
    private BroadcastReceiver otpReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        mobileNo=getIntent().getStringExtra("phNo");
        final LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(getApplicationContext());
        etOtp=(EditText)findViewById(R.id.etOtpCode);
        etPhoneNumber=(EditText)findViewById(R.id.etPhoneNumber);
        btnVerify=(Button)findViewById(R.id.btnVerify);
        etPhoneNumber.setText(mobileNo);
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failing field. With both fields
                // empty, only the phone field shows an error.
                if(TextUtils.isEmpty(etPhoneNumber.getText().toString())){
                    etPhoneNumber.setError(getString(R.string.error_field_required));
                    focusView = etPhoneNumber;
                    cancel = true;
                }
                else if (isPhoneNumberInvalid(etPhoneNumber.getText().toString())) {
                    etPhoneNumber.requestFocus();
                    etPhoneNumber.setError(getString(R.string.error_invalid_phoneno));
                    focusView = etPhoneNumber;
                    cancel = true;
                }
                else if (TextUtils.isEmpty(etOtp.getText().toString())) {
                    etOtp.setError(getString(R.string.error_field_required));
                    focusView = etOtp;
                    cancel = true;
                }
                else {
                    // When isInternet() is false the tap does nothing and shows no message.
                    if (isInternet()) {
                        mOtpVerifyPresenter = new OtpVerifyPresenter(VerifyOtpActivity.this,etPhoneNumber.getText().toString(),etOtp.getText().toString());
                        mOtpVerifyPresenter.callVerifyOtp();
                    }
                }
            }
        });
        // Fills the OTP from the "otpcode" extra and submits without a tap. It unregisters after
        // the first broadcast, so each activity instance auto-submits at most once; onDestroy
        // unregisters it when none came.
        otpReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null){
                    // If the extra is absent, getStringExtra returns null and setText leaves the
                    // OTP field empty.
                    String otpCode = intent.getStringExtra("otpcode");
                    etOtp.setText(otpCode);
                }
                // The receiver unregisters before verifying, so a second broadcast cannot start a
                // second verification from this instance.
                bManager.unregisterReceiver(this);
                if (isInternet()) {
                    mOtpVerifyPresenter = new OtpVerifyPresenter(VerifyOtpActivity.this,etPhoneNumber.getText().toString(),etOtp.getText().toString());
                    mOtpVerifyPresenter.callVerifyOtp();
                }
            }
        };

        try {
            // If registering throws, the exception is ignored and the OTP has to be typed.
            bManager.registerReceiver(otpReceiver, new IntentFilter("verifiybroadcast"));
        }catch (Exception ex){

        }
    }
    @Override
    protected void onDestroy() {
        // LocalBroadcastManager ignores a receiver that is no longer registered, so this is
        // harmless after onReceive has already unregistered it.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(otpReceiver);
        super.onDestroy();
    }
    private boolean isPhoneNumberInvalid(String phonenumber) {
        // Only the length is checked: any text of 10 or more characters passes, "12345abcde"
        // included, and "987654321" with 9 digits fails.
        return !(phonenumber.length() >= 10);
    }
    public boolean isInternet() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and is connected or connecting, available and
        // connected. No active network gives false.
        return netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }
    @Override
    public void showForgotProgressBar() {
        // A new dialog is made on every call. pDialog is null until the first call, so
        // hideForgotProgressBar must come after showForgotProgressBar.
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
    public void onForgotError() {

    }

    @Override
    public void onForgotSuccess(String success,String message,String userId) {
        // This activity is not finished, so back returns to it from the password screen.
        Intent iUpdate=new Intent(getApplicationContext(),UpdatePasswordActivity.class);
        iUpdate.putExtra("userId",userId);
        startActivity(iUpdate);
    }

    @Override
    public void onForgotFail(String message) {
        // The dialog cannot be cancelled; only OK closes it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(message);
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
