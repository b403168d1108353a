/*
 * Mutable text holder with six fields, each starting as "" and exposed through a plain getter and
 * setter. It shares remind_user_id, remarks and recall with ReminderUsers and adds name and
 * profile_photo.
 */
package com.minetra.remindme.Model;

public class ServiceReminderUsers {
    private String id = "";
    private String name = "";
    private String remind_user_id = "";
    private String remarks = "";
    private String recall = "";
    /**
     * Held as a String; this class neither loads nor checks what it points to.
     */
    private String profile_photo = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemind_user_id() {
        return remind_user_id;
    }

    public void setRemind_user_id(String remind_user_id) {
        this.remind_user_id = remind_user_id;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRecall() {
        return recall;
    }

    public void setRecall(String recall) {
        this.recall = recall;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }
}
