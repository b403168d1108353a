/*
 * Checks an OTP code for a mobile number with the server and reports the result, including the
 * returned user id, to an OtpVerifyView. callVerifyOtp shows the progress bar, builds a new
 * Retrofit client, and enqueues the request. The callback then routes to one of onSuccess, onFail
 * or onError, and each of these hides the progress bar first. The view methods carry "Forgot"
 * names, but this presenter drives them for verification.
 */
package com.minetra.remindme.MVP;

import android.util.Log;

import com.minetra.remindme.ApiServices;
import com.minetra.remindme.Model.OtpverifyDetails;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OtpVerifyPresenter {

    OtpVerifyView vOtpVerifyView;
    /**
     * Both values are sent unchanged as the request arguments, and the presenter does not check
     * them.
     */
    String mobileNumber,otpCode;

    public OtpVerifyPresenter(OtpVerifyView vOtpVerifyView, String mobileNumber, String otpCode) {
        this.vOtpVerifyView = vOtpVerifyView;
        this.mobileNumber = mobileNumber;
        this.otpCode = otpCode;

    }

    public void callVerifyOtp ()
    {

        if (vOtpVerifyView!=null ){
            vOtpVerifyView.showForgotProgressBar();
        }

        OkHttpClient okHttpClient = new OkHttpClient();
        // The connect, read and write timeouts are each 120 seconds, so the progress bar can stay
        // up that long before onFailure runs.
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

        final Call<OtpverifyDetails> call = userApiService.verifyOtp(mobileNumber,otpCode);
        try {
            call.enqueue(new Callback<OtpverifyDetails>() {
                @Override
                public void onResponse(Call<OtpverifyDetails> call, Response<OtpverifyDetails> response) {
                    try {
                        // A null body, as on an HTTP error status, makes this line throw, and the
                        // catch reports it as onError.
                        String success = response.body().getSuccess();
                        String message = response.body().getMessage();
                        String userId = response.body().getUserId();
                        // The user id is read before the status check but is passed on only when
                        // the status is "1". For "0" or a null status, the server message goes to
                        // onFail instead.
                        if("1".equalsIgnoreCase(success)) {
                            onSuccess(success, message,userId);
                            Log.d("Success", response.message());
                        }else{
                            onFail(message);
                        }
                    }catch(Exception e){
                        onError();
                    }
                }

                @Override
                public void onFailure(Call<OtpverifyDetails> call, Throwable t) {
                    // Timeouts, connection errors and replies Gson cannot parse arrive here.
                    Log.e("onFailure", t.toString());
                    onError();
                }
            });
        } catch (Exception e) {

        }


    }



    private void onSuccess(String success, String message,String userId) {
        if (vOtpVerifyView != null) {
            vOtpVerifyView.hideForgotProgressBar();
            vOtpVerifyView.onForgotSuccess(success,message,userId);
        }
    }

    private void onError() {
        if (vOtpVerifyView != null) {
            vOtpVerifyView.hideForgotProgressBar();
            vOtpVerifyView.onForgotError();
        }
    }

    private void onFail(String message) {
        if (vOtpVerifyView != null) {
            vOtpVerifyView.hideForgotProgressBar();
            vOtpVerifyView.onForgotFail(message);
        }
    }
}
