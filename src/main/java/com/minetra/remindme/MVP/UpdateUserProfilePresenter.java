/*
 * Uploads a user profile as one multipart file part plus about thirty text fields, and reports the
 * result to an UpdateUserProfileView. The constructor stores every part. updateUserData then shows
 * the progress bar, builds a new Retrofit client with 120-second timeouts, and enqueues one
 * multipart request built from the stored parts in a fixed order. The callback ends in one of
 * onSuccess, onFail or onError, and each of these hides the progress bar before calling the view.
 */
package com.minetra.remindme.MVP;

import android.util.Log;

import com.minetra.remindme.ApiServices;
import com.minetra.remindme.Model.UpdateUserData;

import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpdateUserProfilePresenter {

    UpdateUserProfileView vUpdateUserProfileView;
    /**
     * The file part, sent ahead of all the text fields and passed to the request as given.
     */
    MultipartBody.Part body;
    /**
     * Each of these fields becomes one text part of the upload. Their position in the call below
     * decides which server field receives each value.
     */
    RequestBody emailid,name,mobile_no_1,mobile_no_2,office_no,home_no,email_id_1,email_id_2,email_id_3,email_id_4;
    RequestBody web_site_1,web_site_2,web_site_3,pan,aadhar_no,passport_no,gst_no,lat,lon,youtube,facebook,linkedin;
    RequestBody instragram,skype,twitter,googleplus,wechat,announcement,android_app;


    /**
     * Each argument is stored one-to-one in the field of the same name. Adding a profile field
     * means adding it here, declaring it above, and placing it in the matching position of the
     * call below.
     */
    public UpdateUserProfilePresenter(UpdateUserProfileView UpdateUserform, MultipartBody.Part body, RequestBody emailid, RequestBody name, RequestBody mobile_no_1, RequestBody mobile_no_2, RequestBody office_no, RequestBody home_no, RequestBody email_id_1, RequestBody email_id_2, RequestBody email_id_3, RequestBody email_id_4, RequestBody web_site_1, RequestBody web_site_2, RequestBody web_site_3, RequestBody pan, RequestBody aadhar_no, RequestBody passport_no, RequestBody gst_no, RequestBody lat, RequestBody lon, RequestBody youtube, RequestBody facebook, RequestBody linkedin, RequestBody instragram, RequestBody skype, RequestBody twitter, RequestBody googleplus, RequestBody wechat, RequestBody announcement, RequestBody android_app) {
        this.vUpdateUserProfileView = UpdateUserform;
        this.body = body;
        this.emailid = emailid;
        this.name = name;
        this.mobile_no_1 = mobile_no_1;
        this.mobile_no_2 = mobile_no_2;
        this.office_no = office_no;
        this.home_no = home_no;
        this.email_id_1 = email_id_1;
        this.email_id_2 = email_id_2;
        this.email_id_3 = email_id_3;
        this.email_id_4 = email_id_4;
        this.web_site_1 = web_site_1;
        this.web_site_2 = web_site_2;
        this.web_site_3 = web_site_3;
        this.pan = pan;
        this.aadhar_no = aadhar_no;
        this.passport_no = passport_no;
        this.gst_no = gst_no;
        this.lat = lat;
        this.lon = lon;
        this.youtube = youtube;
        this.facebook = facebook;
        this.linkedin = linkedin;
        this.instragram = instragram;
        this.skype = skype;
        this.twitter = twitter;
        this.googleplus = googleplus;
        this.wechat = wechat;
        this.announcement = announcement;
        this.android_app = android_app;
    }


    public void updateUserData() {
        if (vUpdateUserProfileView!=null ){
            vUpdateUserProfileView.showUpdateUserProgressBar();
        }

        OkHttpClient okHttpClient = new OkHttpClient();
        // The connect, read and write timeouts are each 120 seconds. A stall longer than that on
        // any of them ends in onFailure.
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

        // The argument order must match the updateUserProfile declaration exactly. All text parts
        // share the RequestBody type, so a misplaced argument still compiles and silently sends a
        // value under the wrong field.
        final Call<UpdateUserData> call = userApiService.updateUserProfile(body,emailid,name,mobile_no_1,mobile_no_2,office_no,home_no,email_id_1,email_id_2,email_id_3,email_id_4,web_site_1,web_site_2,web_site_3,pan,aadhar_no,passport_no,gst_no,lat,lon,youtube,facebook,linkedin,instragram,skype,twitter,googleplus,wechat,announcement,android_app);
        try {
            call.enqueue(new Callback<UpdateUserData>() {
                @Override
                public void onResponse(Call<UpdateUserData> call, Response<UpdateUserData> response) {

                    // non-2xx responses carry no body
                    if (response.body() == null) {
                        // A missing body goes to onError rather than onFail, so the view treats it
                        // like a network error.
                        onError();
                        return;
                    }
                    String userSuccess = response.body().getsuccess();
                    String message = response.body().getMessage();
                    // Only a status of "1" succeeds and passes the server message on. Any other
                    // status, including null, calls onFail, which drops the message.
                    if ("1".equalsIgnoreCase(userSuccess)) {
                        onSuccess(userSuccess, message);
                    }else{
                        onFail();
                    }
                }

                @Override
                public void onFailure(Call<UpdateUserData> call, Throwable t) {
                    Log.e("onFailure", t.toString());
                    // Timeouts, connection errors and replies Gson cannot parse end here.
                    onError();
                }
            });
        } catch (Exception e) {

        }


    }



    private void onSuccess(String success, String message) {
        if (vUpdateUserProfileView != null) {
            vUpdateUserProfileView.hideUpdateUserProgressBar();
            vUpdateUserProfileView.onUpdateUserSuccess(success,message);
        }
    }

    private void onError() {
        if (vUpdateUserProfileView != null) {
            vUpdateUserProfileView.hideUpdateUserProgressBar();
            vUpdateUserProfileView.onUpdateUserError();
        }
    }

    /**
     * Unlike the password flow, this fail callback carries no text, so the view must supply its
     * own message.
     */
    private void onFail() {
        if (vUpdateUserProfileView != null) {
            vUpdateUserProfileView.hideUpdateUserProgressBar();
            vUpdateUserProfileView.onUpdateUserFail();
        }
    }

}
