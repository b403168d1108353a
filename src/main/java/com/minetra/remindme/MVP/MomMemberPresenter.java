/*
 * Fetches the member list for one email address and reports it to a MomMemberView. callMomMember
 * shows the progress bar, builds a new Retrofit client with 120-second timeouts, and enqueues the
 * request. The callback then picks exactly one of onSuccess, onFail or onError, and each of these
 * hides the progress bar before calling the view.
 */
package com.minetra.remindme.MVP;

import android.util.Log;

import com.minetra.remindme.ApiServices;
import com.minetra.remindme.Model.MomMember;
import com.minetra.remindme.Model.MomMemberDetails;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MomMemberPresenter {

    /**
     * May be null. Every view call is guarded, so the request then runs without any UI feedback.
     */
    MomMemberView vMomMemberView;
    String emailId;

    public MomMemberPresenter(MomMemberView vMomMemberView, String emailId) {
        this.vMomMemberView = vMomMemberView;
        this.emailId = emailId;

    }

    public void callMomMember ()
    {

        if (vMomMemberView!=null ){
            vMomMemberView.showMomMemberProgressBar();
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

        final Call<MomMember> call = userApiService.getMomMember(emailId);
        try {
            call.enqueue(new Callback<MomMember>() {
                @Override
                public void onResponse(Call<MomMember> call, Response<MomMember> response) {

                    // non-2xx responses carry no body
                    if (response.body() == null) {
                        // A missing body is reported through onError, the same path a network
                        // error takes.
                        onError();
                        return;
                    }
                    ArrayList<MomMemberDetails> momMemberDetails = new ArrayList<>();
                    momMemberDetails= response.body().getMemberDetails();
                    String userSuccess = response.body().getsuccess();
                    // Success needs the status to equal "1" and the list to hold at least one
                    // entry. A successful reply with a null or empty list is reported as onError,
                    // not onFail, so the view cannot tell it apart from a network problem.
                    if ("1".equalsIgnoreCase(userSuccess)) {
                        if(momMemberDetails != null && !momMemberDetails.isEmpty()) {
                            onSuccess(momMemberDetails);
                        }else{
                            onError();
                        }
                    }else{
                        // Any status other than "1", including null, reaches onFail, which carries
                        // no server message.
                        onFail();
                    }
                }

                @Override
                public void onFailure(Call<MomMember> call, Throwable t) {
                    // Timeouts, connection errors and bodies Gson cannot parse land here.
                    Log.e("onFailure", t.toString());
                    onError();
                }
            });
        } catch (Exception e) {

        }
    }



    private void onSuccess(ArrayList<MomMemberDetails> memberDetails) {
        if (vMomMemberView != null) {
            vMomMemberView.hideMomMemberProgressBar();
            vMomMemberView.onMomMemberSuccess(memberDetails);
        }
    }

    private void onError() {
        if (vMomMemberView != null) {
            vMomMemberView.hideMomMemberProgressBar();
            vMomMemberView.onMomMemberError();
        }
    }

    private void onFail() {
        if (vMomMemberView != null) {
            vMomMemberView.hideMomMemberProgressBar();
            vMomMemberView.onMomMemberFail();
        }
    }
}
