/*
 * Plain holder of seven task text fields, each defaulting to "". The fields are the first seven of
 * UpcomingUserTasks, with the same lower-case accessor naming. No value is parsed or checked, so a
 * setter can replace the "" default with null.
 */
package com.minetra.remindme.Model;

public class UserTasks {
    private String id = "";
    private String task_title = "";
    private String task_desc = "";
    private String task_creator = "";
    private String creator_name = "";
    private String created_dt = "";
    /**
     * Free text like created_dt; no date format is checked.
     */
    private String last_dt = "";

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
}
