/*
 * Read-only contact-access row; status and request_datetime are both text, so a status check
 * compares against "1", not the number 1, and any date handling must parse the string first.
 */
package com.minetra.remindme.Model;

/**
 * One contact-access row as the server sends it; status is "0" pending, "1" approved, "2" declined.
 */
public class UserAccess {

    private String id;
    private String user_id;
    private String name;
    private String status;
    private String profile_photo;
    private String phone_number;
    private String request_datetime;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getRequest_datetime() {
        return request_datetime;
    }
}
