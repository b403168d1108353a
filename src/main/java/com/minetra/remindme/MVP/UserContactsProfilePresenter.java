/*
 * Loads User profile records for one user id from the remote API and hands them to a
 * UserProfileView. getUSerProfileData shows the progress bar, builds a Retrofit client, queues
 * getUserContactsProfileData and returns before any answer arrives. The callback then ends in
 * exactly one of onSuccess or onFail, and each hides the progress bar first. It shares the
 * UserProfileView contract with UserProfilePresenter and differs only in the id sent and the
 * endpoint called.
 */
package com.minetra.remindme.MVP;

import com.minetra.remindme.ApiServices;
import com.minetra.remindme.Model.User;
import com.minetra.remindme.Model.UserData;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserContactsProfilePresenter {

    /**
     * Null is allowed: every view call is guarded, so the request still runs but nothing is shown.
     */
    UserProfileView vUserProfileView;
    String userId;


    public UserContactsProfilePresenter(UserProfileView vUserProfileView, String userId) {
        this.vUserProfileView = vUserProfileView;
        this.userId = userId;
    }

    public void getUSerProfileData() {
        if (vUserProfileView != null) {
            vUserProfileView.showUserProfileViewProgressBar();
        }

        OkHttpClient httpClient = new OkHttpClient();
        final String HTTP_URL = "http://api.example/remindme/android/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HTTP_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.newBuilder().connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).build())
                .build();

        ApiServices userApiService = retrofit.create(ApiServices.class);

        Call<UserData> call = userApiService.getUserContactsProfileData(userId);

        try {
            call.enqueue(new Callback<UserData>() {
                @Override
                public void onResponse(Call<UserData> call, Response<UserData> response) {

                    // non-2xx responses carry no body
                    if (response.body() == null) {
                        onFail("");
                        return;
                    }
                    ArrayList<User> users = new ArrayList<>();
                    String success = response.body().getsuccess();
                    // The list is read only after the flag equals "1" ignoring case; an empty list
                    // counts as failure, so a flag of "1" with zero users reaches onFail.
                    if ("1".equalsIgnoreCase(success)) {
                        users = response.body().getUserData();
                        if (!users.isEmpty())
                            onSuccess(users);
                        else
                            onFail("");
                    } else {
                        onFail("");
                    }
                }

                @Override
                public void onFailure(Call<UserData> call, Throwable t) {
                    onFail("");
                }
            });
        } catch (Exception e) {
        }
    }

    private void onSuccess(ArrayList<User> users) {
        if (vUserProfileView != null) {
            vUserProfileView.hideUserProfileViewProgressBar();
            vUserProfileView.onUserProfileViewSuccess(users);
        }
    }

    /**
     * Every failure path passes an empty message, so the view always receives "" here.
     */
    private void onFail(String message) {
        if (vUserProfileView != null) {
            vUserProfileView.hideUserProfileViewProgressBar();
            vUserProfileView.onUserProfileViewFail(message);
        }
    }
}
