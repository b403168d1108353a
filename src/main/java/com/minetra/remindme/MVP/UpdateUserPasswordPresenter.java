/*
 * Sends a new password for a user id to the server and reports the result to an
 * UpdateUserPasswordView. callUpdatePassword shows the progress bar, builds a new Retrofit client
 * with 120-second timeouts, and enqueues the request. The callback then routes to one of
 * onSuccess, onFail or onError, and each of these hides the progress bar before calling the view.
 */
package com.minetra.remindme.MVP;

import android.util.Log;

import com.minetra.remindme.ApiServices;
import com.minetra.remindme.Model.UpdateUserPassword;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpdateUserPasswordPresenter {

    UpdateUserPasswordView vUpdatePasswordView;
    /**
     * Both values go into the request exactly as given. The presenter does no length or format
     * check on the password.
     */
    String userId,password;

    /**
     * The view argument may be null. In that case the request still runs, but no UI is updated.
     */
    public UpdateUserPasswordPresenter(UpdateUserPasswordView UpdateUserform, String userId, String password ) {
        this.vUpdatePasswordView = UpdateUserform;
        this.userId = userId;
        this.password = password;
    }

    public void callUpdatePassword() {
        if (vUpdatePasswordView!=null ){
            vUpdatePasswordView.showUpdateUserProgressBar();
        }

        OkHttpClient okHttpClient = new OkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/remindme/android/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient.newBuilder()
                        .connectTimeout(120, TimeUnit.SECONDS)
                        .readTimeout(120, TimeUnit.SECONDS)
                        .writeTimeout(120, TimeUnit.SECONDS)
                        .build())
                .build();

        ApiServices userApiService =
                retrofit.create(ApiServices.class);

        final Call<UpdateUserPassword> call = userApiService.updatePassword(userId,password);
        try {
            call.enqueue(new Callback<UpdateUserPassword>() {
                @Override
                public void onResponse(Call<UpdateUserPassword> call, Response<UpdateUserPassword> response) {
                    try {
                        // If the reply has no body, for example on an HTTP error status, this line
                        // throws and the catch reports onError.
                        String success = response.body().getSuccess();
                        String message = response.body().getMessage();
                        // Only a status equal to "1" succeeds. A status of "0", other text, or
                        // null goes to onFail with the server's message.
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
                public void onFailure(Call<UpdateUserPassword> call, Throwable t) {
                    // Timeouts, connection errors and replies Gson cannot parse end here as
                    // onError.
                    Log.e("onFailure", t.toString());
                    onError();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * The progress bar is hidden before the result callback, so the view never handles a result
     * while still showing the loading state.
     */
    private void onSuccess(String success, String message) {
        if (vUpdatePasswordView != null) {
            vUpdatePasswordView.hideUpdateUserProgressBar();
            vUpdatePasswordView.onUpdateUserSuccess(success,message);
        }
    }

    private void onError() {
        if (vUpdatePasswordView != null) {
            vUpdatePasswordView.hideUpdateUserProgressBar();
            vUpdatePasswordView.onUpdateUserError();
        }
    }

    private void onFail(String message) {
        if (vUpdatePasswordView != null) {
            vUpdatePasswordView.hideUpdateUserProgressBar();
            vUpdatePasswordView.onUpdateUserFail(message);
        }
    }
}
