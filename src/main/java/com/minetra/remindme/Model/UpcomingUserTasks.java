/*
 * Plain text holder with ten fields that start as "". The accessor names join a lower-case get or
 * set prefix to the raw field name. Its id is a String, unlike the long id in TaskDetails, and it
 * has no completion field. No conversion between the two types takes place here.
 */
package com.minetra.remindme.Model;

public class UpcomingUserTasks {
    private String id = "";
    private String task_title = "";
    private String task_desc = "";
    private String task_creator = "";
    private String creator_name = "";
    private String created_dt = "";
    private String last_dt = "";
    private String phone_number = "";
    private String share_user_name = "";
    private String task_priority = "";

    /**
     * Returns the stored text as is; "" until setid is called.
     */
    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String gettask_title() {
        return task_title;
    }

    public void settask_title(String task_title) {
        this.task_title = task_title;
    }

    public String gettask_desc() {
        return task_desc;
    }

    public void settask_desc(String task_desc) {
        this.task_desc = task_desc;
    }

    public String gettask_creator() {
        return task_creator;
    }

    public void settask_creator(String task_creator) {
        this.task_creator = task_creator;
    }

    public String getcreator_name() {
        return creator_name;
    }

    public void setcreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public String getcreated_dt() {
        return created_dt;
    }

    public void setcreated_dt(String created_dt) {
        this.created_dt = created_dt;
    }

    public String getlast_dt() {
        return last_dt;
    }

    public void setlast_dt(String last_dt) {
        this.last_dt = last_dt;
    }

    public String getphone_number() {
        return phone_number;
    }

    public void setphone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getshare_user_name() {
        return share_user_name;
    }

    public void setshare_user_name(String share_user_name) {
        this.share_user_name = share_user_name;
    }

    /**
     * Priority stays free text; no ordering or range is enforced.
     */
    public String gettask_priority() {
        return task_priority;
    }

    public void settask_priority(String task_priority) {
        this.task_priority = task_priority;
    }
}
