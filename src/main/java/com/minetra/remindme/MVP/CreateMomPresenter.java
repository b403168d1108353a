/*
 * Fetches the list returned by createMom for an email and passes it to a CreateMomView.
 * callCreateMom shows the progress bar, builds a Retrofit client with 120-second timeouts and
 * enqueues the call. The reply is sorted into success with a non-empty list, failure with the
 * server's message, or error. Each outcome hides the progress bar before the matching view
 * callback, and a null view is skipped throughout.
 */
package com.minetra.remindme.MVP;

import android.util.Log;

import com.minetra.remindme.ApiServices;
import com.minetra.remindme.Model.CreateDetails;
import com.minetra.remindme.Model.createdMom;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CreateMomPresenter {

    CreateMomView vCreateView;

    String emailId;


    public CreateMomPresenter(CreateMomView vCreateView, String emailId) {
        this.vCreateView = vCreateView;
        this.emailId = emailId;
    }


    /**
     * Asynchronous: returns once the call is enqueued, and results arrive later through the
     * callback.
     */
    public void callCreateMom() {

        if(vCreateView!=null)
        {
            vCreateView.showCreatedMomProgressBar();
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

        Call<createdMom> call = userApiService.createMom(emailId);
        try {
            call.enqueue(new Callback<createdMom>() {
                @Override
                public void onResponse(Call<createdMom> call, Response<createdMom> response) {
                    try {

                        // Placeholder only; on success it is replaced by the list from the body.
                        ArrayList<CreateDetails> createdMomDetails = new ArrayList<>();

                        String momSuccess = response.body().getsuccess();
                        String momMessage = response.body().getmessage();

                        // Success requires the string "1". The list must then be non-empty; an
                        // empty list goes to onError rather than onFail, so it is reported like a
                        // broken reply. Example: "1" with two records calls onSuccess, "1" with
                        // none calls onError, and "0" calls onFail.
                        if ("1".equalsIgnoreCase(momSuccess)) {

                            // If the body or its list is null, the next line throws and the catch
                            // routes to onError.
                            createdMomDetails = response.body().getCreatedMom();

                            if(!createdMomDetails.isEmpty() ) {
                                onSuccess(createdMomDetails);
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
                public void onFailure(Call<createdMom> call, Throwable t) {
                    Log.e("onFailure", t.toString());
                    onError();
                }
            });
        } catch (Exception e) {
        }
    }

    private void onSuccess(ArrayList<CreateDetails> createdMomDetails) {
        if (vCreateView != null) {
            vCreateView.hideCreatedMomProgressBar();
            vCreateView.onCreatedMomSuccess(createdMomDetails);
        }
    }

    private void onError() {
        if (vCreateView != null) {
            vCreateView.hideCreatedMomProgressBar();
            vCreateView.onCreatedMomError();
        }
    }

    private void onFail(String message) {
        if (vCreateView != null) {
            vCreateView.hideCreatedMomProgressBar();
            vCreateView.onCreatedMomFail(message);
        }
    }
}
