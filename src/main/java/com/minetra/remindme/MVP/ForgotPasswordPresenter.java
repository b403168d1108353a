/*
 * Sends a mobile number and an fcmId to the forgot-password endpoint and reports the result to a
 * ForgotPasswordView. callForgotDetails shows the progress bar, builds a Retrofit client with
 * 120-second timeouts and enqueues the call. The reply's success flag chooses between onSuccess
 * and onFail, while exceptions and transport failures go to onError. Each path hides the progress
 * bar first and does nothing when the view is null.
 */
package com.minetra.remindme.MVP;

import android.util.Log;

import com.minetra.remindme.ApiServices;
import com.minetra.remindme.Model.ForgotPasswordDetails;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ForgotPasswordPresenter {

    ForgotPasswordView vForgotView;

    String mobileNumber;

    String fcmId;

    /**
     * Values are stored as given and sent unchanged in the request.
     */
    public ForgotPasswordPresenter(ForgotPasswordView vForgotView, String mobileNumber, String fcmId) {
        this.vForgotView = vForgotView;
        this.mobileNumber = mobileNumber;
        this.fcmId = fcmId;
    }


    /**
     * Asynchronous: returns as soon as the call is enqueued.
     */
    public void callForgotDetails() {

        if(vForgotView!=null)
        {
            vForgotView.showForgotProgressBar();
        }

        OkHttpClient okHttpClient = new OkHttpClient();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app-backend.example/remindme/android/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient.newBuilder()
                        .connectTimeout(120, TimeUnit.SECONDS)
                        .readTimeout(120, TimeUnit.SECONDS)
                        .writeTimeout(120, TimeUnit.SECONDS)
                        .build())
                .build();

        ApiServices userApiService = retrofit.create(ApiServices.class);

        Call<ForgotPasswordDetails> call = userApiService.forgotPassword(mobileNumber, fcmId);
        try {
        call.enqueue(new Callback<ForgotPasswordDetails>() {
            @Override
            public void onResponse(Call<ForgotPasswordDetails> call, Response<ForgotPasswordDetails> response) {
                try {


                    // A null body, as on an HTTP error status, makes this line throw, which leads
                    // to onError rather than onFail.
                    String success = response.body().getSuccess();
                    String message = response.body().getMessage();

                    // Example: success "1" passes both fields to onForgotSuccess; "0" or a missing
                    // flag passes only the message to onFail.
                    if ("1".equalsIgnoreCase(success)) {

                        onSuccess(success,message);
                        Log.d("Success", response.message());

                    } else {
                        onFail(message);
                    }
                } catch (Exception e) {
                    onError();
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordDetails> call, Throwable t) {
                Log.e("onFailure", t.toString());
                onError();
            }
        });
        } catch (Exception e) {
        }
    }

    private void onSuccess( String success, String message) {
        if (vForgotView != null) {
            vForgotView.hideForgotProgressBar();
            vForgotView.onForgotSuccess(success, message);
        }
    }

    private void onError() {
        if (vForgotView != null) {
            vForgotView.hideForgotProgressBar();
            vForgotView.onForgotError();
        }
    }

    private void onFail(String message) {
        if (vForgotView != null) {
            vForgotView.hideForgotProgressBar();
            vForgotView.onForgotFail(message);
        }
    }
}
