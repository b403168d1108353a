/*
 * Plain holder for one task as string fields with a getter and setter each. It covers the task's
 * title, description, assignee, dates, priority, its accept, reject and complete states, and a
 * rejection reason. All values, including the state flags, are kept as text, and nothing here
 * checks that they agree with one another.
 */
package com.minetra.remindme.Model;

public class GivenUserTasks {

    /**
     * Every field starts as "", so getters return empty strings rather than null until a setter
     * stores another value.
     */
    private String id="";
    private String task_title="";
    private String task_desc="";
    private String assign_name="";
    private String phone_number="";
    private String created_dt="";
    private String last_dt="";
    /**
     * The three state fields are independent strings; setting one does not clear the others, so
     * any combination can be stored.
     */
    private String is_accept="";
    private String is_reject="";
    private String is_complete="";
    private String complete_dt="";
    private String task_priority="";
    private String reject_description="";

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

    public String getis_accept() {
        return is_accept;
    }

    public void setis_accept(String is_accept) {
        this.is_accept = is_accept;
    }

    public String getis_reject() {
        return is_reject;
    }

    public void setis_reject(String is_reject) {
        this.is_reject = is_reject;
    }

    public String getis_complete() {
        return is_complete;
    }

    public void setis_complete(String is_complete) {
        this.is_complete = is_complete;
    }

    public String gettask_priority() {
        return task_priority;
    }

    public void settask_priority(String task_priority) {
        this.task_priority = task_priority;
    }

    public String getreject_description() {
        return reject_description;
    }

    public void setreject_description(String reject_description) {
        this.reject_description = reject_description;
    }

    /**
     * Unlike the other accessors, this pair capitalizes the name after get and set, so callers use
     * getComplete_dt while the field stays complete_dt.
     */
    public String getComplete_dt() {
        return complete_dt;
    }

    public void setComplete_dt(String complete_dt) {
        this.complete_dt = complete_dt;
    }
}
