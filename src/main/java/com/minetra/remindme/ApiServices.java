/*
 * Declares the app's HTTP endpoints for Retrofit, which builds an implementation from these
 * annotations at runtime. Every method POSTs to a PHP script path resolved against the base URL of
 * the Retrofit instance that creates it. Each returns a Call that the caller must execute or
 * enqueue, and nothing is sent until then. Most endpoints send form-encoded string fields; the two
 * that carry files send multipart bodies instead. Replies are turned into the Model type named in
 * each Call by whatever converter that Retrofit instance was built with.
 */
package com.minetra.remindme;

import com.minetra.remindme.Model.AudioUploadDetails;
import com.minetra.remindme.Model.CreateMomDetails;
import com.minetra.remindme.Model.ForgotPasswordDetails;
import com.minetra.remindme.Model.MomMember;
import com.minetra.remindme.Model.OtpverifyDetails;
import com.minetra.remindme.Model.ReminderUserData;
import com.minetra.remindme.Model.UpdateUserData;
import com.minetra.remindme.Model.UpdateUserPassword;
import com.minetra.remindme.Model.UserAccessData;
import com.minetra.remindme.Model.UserData;
import com.minetra.remindme.Model.createdMom;
import com.minetra.remindme.Model.joinMom;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiServices
{
    //user change password
    @FormUrlEncoded
    @POST("update_user_password.php")
    Call<UpdateUserPassword> updatePassword(@Field("user_id" ) String user_id, @Field("password" ) String password);

    //otp verify
    @FormUrlEncoded
    @POST("otp_verify.php")
    Call<OtpverifyDetails> verifyOtp(@Field("phone_number" ) String phone_number, @Field("otp_code" ) String otp_code );

    /**
     * Sends the mobile number together with an fcm_id in the same form body.
     */
    @FormUrlEncoded
    @POST("forget_password.php")
    Call<ForgotPasswordDetails> forgotPassword(@Field("mobile_number" ) String mobile_number, @Field("fcm_id" ) String fcm_id );

    /**
     * This and getRequestContact take the same single key and return the same UserAccessData type.
     * They differ only in the script they post to.
     */
    @FormUrlEncoded
    @POST("get_contact_access.php")
    Call<UserAccessData> getContactAccess(@Field("emailid" ) String emailid );

    @FormUrlEncoded
    @POST("get_request_contactaccess.php")
    Call<UserAccessData> getRequestContact(@Field("emailid" ) String emailid );

    /**
     * This is the only email-based lookup that also needs a second key, remind_user_id, to choose
     * which contact's reminders come back.
     */
    @FormUrlEncoded
    @POST("get_contact_reminders.php")
    Call<ReminderUserData> getReminderUsers(@Field("emailid" ) String emailid, @Field("remind_user_id" ) String remind_user_id );

    /**
     * Looks up a profile by emailid. getUserContactsProfileData returns the same UserData type but
     * keys its lookup on userid instead.
     */
    @FormUrlEncoded
    @POST("get_user_profile.php")
    Call<UserData> getUserProfileData(@Field("emailid" ) String emailid );

    /**
     * Posts to get_user_created_mom.php with only the email. It returns createdMom, not the
     * CreateMomDetails that momCreatedDetails returns.
     */
    @FormUrlEncoded
    @POST("get_user_created_mom.php")
    Call<createdMom> createMom(@Field("emailid" ) String emailid );

    @FormUrlEncoded
    @POST("get_mom_member.php")
    Call<MomMember> getMomMember(@Field("emailid" ) String emailid );

    /**
     * Like getMomMember above, this is a single-key lookup by emailid; its reply type is joinMom.
     */
    @FormUrlEncoded
    @POST("get_user_invite_mom.php")
    Call<joinMom> getJoinUserInvite(@Field("emailid" ) String emailid );

    /**
     * All four values go as plain strings. The date format in mom_datetime and the way several
     * members are packed into mom_member are therefore set entirely by the caller.
     */
    @FormUrlEncoded
    @POST("create_mom.php")
    Call<CreateMomDetails> momCreatedDetails(@Field("emailid") String emailid,
                                             @Field("mom_title") String mom_title,
                                             @Field("mom_datetime") String mom_datetime,
                                             @Field("mom_member") String mom_member);

    @FormUrlEncoded
    @POST("get_user_contact_profile.php")
    Call<UserData> getUserContactsProfileData(@Field("userid" ) String userid );


    /**
     * Multipart, so a file can travel with the text fields. The file part has no name in its
     * annotation, so it must carry its own form-data name, for example one built through
     * MultipartBody.Part.createFormData. Every other argument is a RequestBody sent under the part
     * name shown; the parameter lng goes out as lon.
     */
    @Multipart
    @POST("update_user_details.php")
    Call<UpdateUserData> updateUserProfile(@Part MultipartBody.Part file,
                                                                              @Part("emailid") RequestBody emailid,
                                                                              @Part("name") RequestBody name,
                                                                              @Part("mobile_no_1") RequestBody mobile_no_1,
                                                                              @Part("mobile_no_2") RequestBody mobile_no_2,
                                                                              @Part("office_no") RequestBody office_no,
                                                                              @Part("home_no") RequestBody home_no,
                                                                              @Part("email_id_1") RequestBody email_id_1,
                                                                              @Part("email_id_2") RequestBody email_id_2,
                                                                              @Part("email_id_3") RequestBody email_id_3,
                                                                              @Part("email_id_4") RequestBody email_id_4,
                                                                              @Part("web_site_1") RequestBody web_site_1,
                                                                              @Part("web_site_2") RequestBody web_site_2,
                                                                              @Part("web_site_3") RequestBody web_site_3,
                                                                              @Part("pan") RequestBody pan,
                                                                              @Part("aadhar_no") RequestBody aadhar_no,
                                                                              @Part("passport_no") RequestBody passport_no,
                                                                              @Part("gst_no") RequestBody gst_no,
                                                                              @Part("lat") RequestBody lat,
                                                                              @Part("lon") RequestBody lng,
                                                                              @Part("youtube") RequestBody youtube,
                                                                              @Part("facebook") RequestBody facebook,
                                                                              @Part("pf_linkedin") RequestBody pf_linkedin,
                                                                              @Part("instragram") RequestBody instragram,
                                                                              @Part("skype") RequestBody skype,
                                                                              @Part("twitter") RequestBody twitter,
                                                                              @Part("googleplus") RequestBody googleplus,
                                                                              @Part("wechat") RequestBody wechat,
                                                                              @Part("announcement") RequestBody announcement,
                                                                              @Part("android_app") RequestBody android_app);

    /**
     * Sends the id and email as text parts, then each part in the list in list order, then
     * comments. Every list element carries its own name and file body.
     */
    @Multipart
    @POST("upload_mom_recordings.php")
    Call<AudioUploadDetails> sendAudioUpload(@Part("mom_id") RequestBody mom_id,
                                             @Part("emailid") RequestBody emailid,
                                             @Part List<MultipartBody.Part> file,
                                             @Part("comments") RequestBody comments);

}
