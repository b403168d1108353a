/*
 * Loads the reminder users for an email address and a reminder user id, and reports them to a
 * ReminderUserView. callReminderUsers shows the progress bar, builds a new Retrofit client with
 * 120-second timeouts, and enqueues the request. The callback then calls one of onSuccess, onFail
 * or onError, and each of these hides the progress bar before calling the view. Unlike the other
 * presenters here, a failed transport call goes to onFail with the exception text, while every
 * negative server reply goes to onError.
 */
package com.minetra.remindme.MVP;

import android.util.Log;

import com.minetra.remindme.ApiServices;
import com.minetra.remindme.Model.ReminderUserData;
import com.minetra.remindme.Model.ReminderUsers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ReminderUserPresenter {

    /**
     * May be null, because every view call is guarded.
     */
    ReminderUserView vReminderUserView;
    String emailId;
    String remindUserId;

    /**
     * Both ids are forwarded unchanged as the two request arguments.
     */
    public ReminderUserPresenter(ReminderUserView vReminderUserView, String emailId, String remindUserId) {
        this.vReminderUserView = vReminderUserView;
        this.emailId = emailId;
        this.remindUserId = remindUserId;

    }

    public void callReminderUsers ()
    {

        if (vReminderUserView!=null ){
            vReminderUserView.showReminderUserProgressBar();
        }

        OkHttpClient okHttpClient = new OkHttpClient();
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

        final Call<ReminderUserData> call = userApiService.getReminderUsers(emailId,remindUserId);
        try {
            call.enqueue(new Callback<ReminderUserData>() {
                @Override
                public void onResponse(Call<ReminderUserData> call, Response<ReminderUserData> response) {

                    // non-2xx responses carry no body
                    if (response.body() == null) {
                        // A missing body is treated like any other negative reply and goes to
                        // onError.
                        onError();
                        return;
                    }
                    ArrayList<ReminderUsers> reminderUsers = new ArrayList<>();
                    reminderUsers= response.body().getReminderUserData();
                    String userSuccess = response.body().getsuccess();
                    // Success needs the status to equal "1" and a non-empty list. A "1" with an
                    // empty list, or any other status including null, ends in onError.
                    if ("1".equalsIgnoreCase(userSuccess)) {
                        if(!reminderUsers.isEmpty()) {
                            onSuccess(reminderUsers);
                        }else{
                            onError();
                        }
                    }else{
                        onError();
                    }
                }

                @Override
                public void onFailure(Call<ReminderUserData> call, Throwable t) {
                    Log.e("onFailure", t.toString());
                    // The view receives the throwable's toString text, which is the exception
                    // class plus its message, as the fail message.
                    onFail(t.toString());
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Passes on the list exactly as the server returned it. On this path the list is never empty.
     */
    private void onSuccess(ArrayList<ReminderUsers> reminderUserData) {
        if (vReminderUserView != null) {
            vReminderUserView.hideReminderUserProgressBar();
            vReminderUserView.onReminderUserSuccess(reminderUserData);
        }
    }

    private void onFail(String message) {
        if (vReminderUserView != null) {
            vReminderUserView.hideReminderUserProgressBar();
            vReminderUserView.onReminderUserFail(message);
        }
    }

    private void onError() {
        if (vReminderUserView != null) {
            vReminderUserView.hideReminderUserProgressBar();
            vReminderUserView.onReminderUserError();
        }
    }

}
