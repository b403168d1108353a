/*
 * Uploads audio parts, together with their ids and a comment, as one multipart request and reports
 * the outcome to an AudioUploadView. The constructor stores the request bodies. callUploadAudio
 * shows the progress bar, builds a Retrofit client with 120-second timeouts and enqueues the call.
 * Every outcome goes through onSuccess, onFail or onError, each of which hides the progress bar
 * before notifying the view; all three skip the view when it is null.
 */
package com.minetra.remindme.MVP;

import android.util.Log;

import com.minetra.remindme.ApiServices;
import com.minetra.remindme.Model.AudioUploadDetails;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AudioUploadPresenter {

    /**
     * May be null; every view call is guarded, so the upload still runs without a view.
     */
    AudioUploadView vAudioUploadView;
    RequestBody momId,emailId,comment;
    List<MultipartBody.Part> files;


    public AudioUploadPresenter(AudioUploadView view,RequestBody momId,RequestBody emailId,List<MultipartBody.Part> files,RequestBody comment) {
        this.vAudioUploadView = view;
        this.momId=momId;
        this.emailId=emailId;
        this.files=files;
        this.comment=comment;
    }


    /**
     * Builds a new client and Retrofit instance on every call. The request runs asynchronously, so
     * this method returns before any callback fires.
     */
    public void callUploadAudio() {

        if(vAudioUploadView!=null)
        {
            vAudioUploadView.showAudioProgressBar();
        }

        OkHttpClient okHttpClient = new OkHttpClient();

        // Gson converts the JSON reply into AudioUploadDetails; connect, read and write may each
        // wait up to 120 seconds.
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

        Call<AudioUploadDetails> call = userApiService.sendAudioUpload(momId,emailId,files,comment);

        try {
            call.enqueue(new Callback<AudioUploadDetails>() {
                @Override
                public void onResponse(Call<AudioUploadDetails> call, Response<AudioUploadDetails> response) {
                    try {


                        // On an HTTP error status body() is null, and the resulting exception is
                        // routed to onError.
                        String success = response.body().getSuccess();
                        String message = response.body().getMessage();

                        // Only the string "1" counts as success; any other value, including null,
                        // goes to onFail with the server's message.
                        if ("1".equalsIgnoreCase(success)) {

                            onSuccess(success, message);
                            Log.d("Success",response.message());

                        } else {
                            onFail(message);

                        }
                    } catch (Exception e) {
                        onError();
                    }
                }

                @Override
                public void onFailure(Call<AudioUploadDetails> call, Throwable t) {
                    Log.e("onFailure", t.toString());
                    onError();
                }
            });
        } catch (Exception e) {
        }
    }

    private void onSuccess(String success, String message) {
        if (vAudioUploadView != null) {
            vAudioUploadView.hideAudioProgressBar();
            vAudioUploadView.onAudioUploadSuccess(success, message);
        }
    }

    private void onError() {
        if (vAudioUploadView != null) {
            vAudioUploadView.hideAudioProgressBar();
            vAudioUploadView.onAudioUploadError();
        }
    }

    private void onFail(String message) {
        if (vAudioUploadView != null) {
            vAudioUploadView.hideAudioProgressBar();
            vAudioUploadView.onAudioUploadFail(message);
        }
    }
}
