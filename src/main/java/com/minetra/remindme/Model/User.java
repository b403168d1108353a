/*
 * Read-only profile record: every field is a private String with a plain getter and no setter, so
 * an instance does not change once it is filled. A field with no value stays null, so a caller
 * must check each getter's result before using it. The contact values are grouped into numbered
 * slots, up to four email addresses and three websites, each slot separate and independently
 * possibly null.
 */
package com.minetra.remindme.Model;

/**
 * A user's profile as get_user_profile.php and get_user_contact_profile.php send it: the sign-up
 * fields plus every field update_user_details.php stores. All values are text; a field the server
 * leaves out reads as null.
 */
public class User {

    /**
     * Kept as text like every other field here, even though it identifies a user.
     */
    private String id;
    /**
     * The address used to sign in, sent by the login form under the same key; email_id_1 to
     * email_id_4 are extra addresses held apart from it.
     */
    private String emailid;
    private String name;
    /**
     * Separate from mobile_no_1, mobile_no_2, office_no and home_no, which are the extra numbers a
     * profile update can add.
     */
    private String phone_number;
    private String gender;
    private String profile_photo;
    private String mobile_no_1;
    private String mobile_no_2;
    private String office_no;
    private String home_no;
    private String email_id_1;
    private String email_id_2;
    private String email_id_3;
    private String email_id_4;
    private String web_site_1;
    private String web_site_2;
    private String web_site_3;
    /**
     * Identity numbers are kept as text, so leading zeros and letters are preserved as sent.
     */
    private String pan;
    private String aadhar_no;
    private String passport_no;
    private String gst_no;
    /**
     * Coordinates are strings, so a caller must parse lat and lon before any arithmetic and handle
     * null or non-numeric text.
     */
    private String lat;
    private String lon;
    private String youtube;
    private String facebook;
    private String pf_linkedin;
    private String instragram;
    private String skype;
    private String twitter;
    private String googleplus;
    private String wechat;
    private String announcement;
    private String android_app;

    /**
     * Getter names mirror the field names exactly, underscores included, so code that reads a
     * value must use these spellings.
     */
    public String getId() {
        return id;
    }

    public String getEmailid() {
        return emailid;
    }

    public String getName() {
        return name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getGender() {
        return gender;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public String getMobile_no_1() {
        return mobile_no_1;
    }

    public String getMobile_no_2() {
        return mobile_no_2;
    }

    public String getOffice_no() {
        return office_no;
    }

    public String getHome_no() {
        return home_no;
    }

    public String getEmail_id_1() {
        return email_id_1;
    }

    public String getEmail_id_2() {
        return email_id_2;
    }

    public String getEmail_id_3() {
        return email_id_3;
    }

    public String getEmail_id_4() {
        return email_id_4;
    }

    public String getWeb_site_1() {
        return web_site_1;
    }

    public String getWeb_site_2() {
        return web_site_2;
    }

    public String getWeb_site_3() {
        return web_site_3;
    }

    public String getPan() {
        return pan;
    }

    public String getAadhar_no() {
        return aadhar_no;
    }

    public String getPassport_no() {
        return passport_no;
    }

    public String getGst_no() {
        return gst_no;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getYoutube() {
        return youtube;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getPf_linkedin() {
        return pf_linkedin;
    }

    public String getInstragram() {
        return instragram;
    }

    public String getSkype() {
        return skype;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getGoogleplus() {
        return googleplus;
    }

    public String getWechat() {
        return wechat;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public String getAndroid_app() {
        return android_app;
    }
}
