/*
 * Sends one create request built from an email, title, date-time and member value, and reports the
 * outcome to a MomCreatedView. callMomCreated shows the progress bar, builds a new Retrofit client
 * on every call, and enqueues the request. The asynchronous callback then ends in exactly one of
 * onSuccess, onFail or onError, and each of these hides the progress bar before notifying the
 * view.
 */
package com.minetra.remindme.MVP;

import android.util.Log;

import com.minetra.remindme.ApiServices;
import com.minetra.remindme.Model.CreateMomDetails;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MomCreatedPresenter {

    /**
     * May be null. Every view call is guarded, so in that case the request still runs but no UI is
     * updated.
     */
    MomCreatedView mMomCreatedView;
    String emailId;
    String momTitle;
    String momDateTime;
    String momMember;

    public MomCreatedPresenter(MomCreatedView mMomCreatedView, String emailId, String momTitle, String momDateTime, String momMember) {
        this.mMomCreatedView = mMomCreatedView;
        this.emailId = emailId;
        this.momTitle = momTitle;
        this.momDateTime = momDateTime;
        this.momMember = momMember;
    }

    public void callMomCreated() {
        if (mMomCreatedView != null) {
            mMomCreatedView.showMomCreatedProgressBar();
        }

        OkHttpClient okHttpClient = new OkHttpClient();
        // Gson maps the reply to CreateMomDetails. The connect, read and write timeouts are each
        // 120 seconds, so the progress bar can stay up that long before onFailure runs.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.example/remindme/android/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient.newBuilder()
                        .connectTimeout(120, TimeUnit.SECONDS)
                        .readTimeout(120, TimeUnit.SECONDS)
                        .writeTimeout(120, TimeUnit.SECONDS)
                        .build())
                .build();

        ApiServices userApiService =
                retrofit.create(ApiServices.class);

        final Call<CreateMomDetails> call = userApiService.momCreatedDetails(emailId,momTitle,momDateTime,momMember);
        try {
            call.enqueue(new Callback<CreateMomDetails>() {
                @Override
                public void onResponse(Call<CreateMomDetails> call, Response<CreateMomDetails> response) {
                    try {
                        // If the reply has no body, as with an HTTP error status, body() returns
                        // null and this line throws. The catch below turns that into onError.
                        String success = response.body().getSuccess();
                        String message = response.body().getMessage();
                        // Only a status equal to "1" counts as success. A status of "0", any other
                        // text, or null goes to onFail together with the server's message.
                        if("1".equalsIgnoreCase(success)) {
                            onSuccess(success, message);
                            Log.d("Success", response.message());
                        }else{
                            onFail(message);
                        }
                    }catch(Exception e){
                        onError();
                    }
                }

                @Override
                public void onFailure(Call<CreateMomDetails> call, Throwable t) {
                    // Timeouts, connection errors and replies Gson cannot parse arrive here
                    // instead of in onResponse.
                    Log.e("onFailure", t.toString());
                    onError();
                }
            });
        } catch (Exception e) {

        }


    }

    private void onSuccess(String success, String message) {
        if (mMomCreatedView != null) {
            mMomCreatedView.hideMomCreatedProgressBar();
            mMomCreatedView.onMomCreatedSuccess(success,message);
        }
    }

    private void onError() {
        if (mMomCreatedView != null) {
            mMomCreatedView.hideMomCreatedProgressBar();
            mMomCreatedView.onMomCreatedError();
        }
    }

    private void onFail(String message) {
        if (mMomCreatedView != null) {
            mMomCreatedView.hideMomCreatedProgressBar();
            mMomCreatedView.onMomCreatedFail(message);
        }
    }
}
