/*
 * Fetches a list of UserAccess records for one email id from the remote API and reports the
 * outcome to a UserAccessView. callContactAccess shows the progress bar, builds a Retrofit client,
 * queues getContactAccess asynchronously and returns at once. The callback later routes to
 * onSuccess or onError, and both hide the progress bar before notifying the view. The view and
 * email id are fixed at construction and shared by every call.
 */
package com.minetra.remindme.MVP;

import android.util.Log;

import com.minetra.remindme.ApiServices;
import com.minetra.remindme.Model.UserAccess;
import com.minetra.remindme.Model.UserAccessData;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserAccessPresenter {

    /**
     * May be null; every view call below is guarded, so a presenter without a view still runs the
     * request but reports nothing.
     */
    UserAccessView vUserAccessView;
    String emailId;

    public UserAccessPresenter(UserAccessView vUserAccessView, String emailId) {
        this.vUserAccessView = vUserAccessView;
        this.emailId = emailId;
    }


    public void callContactAccess() {
        if (vUserAccessView != null) {
            vUserAccessView.showUserAccessProgressBar();
        }

        // A new client and Retrofit instance are built on every call, with 120-second connect,
        // read and write timeouts, so a stalled server can keep the progress bar showing for up to
        // two minutes in each phase.
        OkHttpClient httpClient = new OkHttpClient();
        final String HTTP_URL = "http://api.example/remindme/android/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HTTP_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.newBuilder().connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).build())
                .build();

        ApiServices userApiService = retrofit.create(ApiServices.class);
        Call<UserAccessData> call = userApiService.getContactAccess(emailId);

        try {

            call.enqueue(new Callback<UserAccessData>() {
                @Override
                public void onResponse(Call<UserAccessData> call, Response<UserAccessData> response) {

                    // non-2xx responses carry no body
                    if (response.body() == null) {
                        onError();
                        return;
                    }
                    ArrayList<UserAccess> userAccess = new ArrayList<>();
                    userAccess = response.body().getUserAccessData();

                    String userSuccess = response.body().getsuccess();
                    // Success needs the flag "1" (case ignored) and a non-empty list; for example,
                    // flag "1" with zero records still goes to onError.
                    if ("1".equalsIgnoreCase(userSuccess)) {
                        if (!userAccess.isEmpty())
                            onSuccess(userAccess);
                        else
                            onError();
                    } else {
                        onError();
                    }
                }

                @Override
                public void onFailure(Call<UserAccessData> call, Throwable t) {
                    Log.e("onFailure", t.toString());
                    onError();
                }
            });
        } catch (Exception e) {
        }
    }


    private void onError() {
        if (vUserAccessView != null) {
            vUserAccessView.hideUserAccessProgressBar();
            vUserAccessView.onUserAccessError();
        }
    }

    private void onSuccess(ArrayList<UserAccess> userAccess) {
        if (vUserAccessView != null) {
            vUserAccessView.hideUserAccessProgressBar();
            vUserAccessView.onUserAccessSuccess(userAccess);
        }
    }

}
