/*
 * Fetches the join invites for an email and passes them to a JoinMomInviteView. callJoinMom shows
 * the progress bar, builds a Retrofit client with 120-second timeouts and enqueues the call. A "1"
 * success flag with a non-empty list reaches onSuccess; any other flag goes to onFail with the
 * message; an empty list, an exception or a transport failure goes to onError. Each path hides the
 * progress bar first and skips a null view.
 */
package com.minetra.remindme.MVP;

import android.util.Log;

import com.minetra.remindme.ApiServices;
import com.minetra.remindme.Model.JoinInviteDetails;
import com.minetra.remindme.Model.joinMom;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class JoinMomInvitePresenter {

    JoinMomInviteView vJoinView;

    String emailId;

    public JoinMomInvitePresenter(JoinMomInviteView vJoinView, String emailId) {
        this.vJoinView = vJoinView;
        this.emailId = emailId;
    }


    /**
     * Asynchronous: returns once the call is enqueued, with a new client built on each call.
     */
    public void callJoinMom() {

        if(vJoinView!=null)
        {
            vJoinView.showJoinMomProgressBar();
        }

        OkHttpClient okHttpClient = new OkHttpClient();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://app-backend.example/remindme/android/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient.newBuilder()
                        .connectTimeout(120, TimeUnit.SECONDS)
                        .readTimeout(120, TimeUnit.SECONDS)
                        .writeTimeout(120, TimeUnit.SECONDS)
                        .build())
                .build();

        ApiServices userApiService = retrofit.create(ApiServices.class);

        Call<joinMom> call = userApiService.getJoinUserInvite(emailId);

        try {
        call.enqueue(new Callback<joinMom>() {
            @Override
            public void onResponse(Call<joinMom> call, Response<joinMom> response) {
                try {
                    // Placeholder only; replaced by the body's list on success.
                    ArrayList<JoinInviteDetails> joinDetails = new ArrayList<>();

                    String momSuccess = response.body().getsuccess();
                    String momMessage = response.body().getmessage();

                    // Example: "1" with two invites calls onSuccess with both; "1" with none calls
                    // onError; "0" calls onFail with the message.
                    if ("1".equalsIgnoreCase(momSuccess)) {

                        // A null list makes isEmpty throw, which the catch routes to onError.
                        joinDetails = response.body().getJoinMom();

                        if(!joinDetails.isEmpty() ) {
                            onSuccess(joinDetails);
                        }
                        else{
                            onError();
                        }

                    } else {
                        onFail(momMessage);
                    }
                } catch (Exception e) {
                    onError();
                }
            }

            @Override
            public void onFailure(Call<joinMom> call, Throwable t) {
                Log.e("onFailure", t.toString());
                onError();
            }
        });
        } catch (Exception e) {
        }
    }

    private void onSuccess(ArrayList<JoinInviteDetails> joinInviteDetails) {
        if (vJoinView != null) {
            vJoinView.hideJoinMomProgressBar();
            vJoinView.onJoinMomSuccess(joinInviteDetails);
        }
    }

    private void onError() {
        if (vJoinView != null) {
            vJoinView.hideJoinMomProgressBar();
            vJoinView.onJoinMomError();
        }
    }

    private void onFail(String message) {
        if (vJoinView != null) {
            vJoinView.hideJoinMomProgressBar();
            vJoinView.onJoinMomFail(message);
        }
    }
}
