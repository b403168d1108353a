/*
 * Plain holder for one completed task as a set of string fields, each with a getter and setter
 * named after the field. Nothing is validated or converted: dates and priority are kept as
 * whatever text is stored.
 */
package com.minetra.remindme.Model;

public class CompletedUserTasks {

    /**
     * Every field starts as an empty string, so getters return "" rather than null until a setter
     * stores another value, which may itself be null.
     */
    private String id="";
    private String task_title="";
    private String task_desc="";
    private String assign_name="";
    private String phone_number="";
    private String created_dt="";
    private String last_dt="";
    /**
     * Holds completion text separately from created_dt and last_dt; no ordering between the three
     * dates is checked.
     */
    private String complete_date="";
    private String task_priority="";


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

    public String getassign_name() {
        return assign_name;
    }

    public void setassign_name(String assign_name) {
        this.assign_name = assign_name;
    }

    public String getphone_number() {
        return phone_number;
    }

    public void setphone_number(String phone_number) {
        this.phone_number = phone_number;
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

    public String getcomplete_date() {
        return complete_date;
    }

    public void setcomplete_date(String complete_date) {
        this.complete_date = complete_date;
    }

    public String gettask_priority() {
        return task_priority;
    }

    public void settask_priority(String task_priority) {
        this.task_priority = task_priority;
    }
}
