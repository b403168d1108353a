/*
 * Mutable holder of nine text fields for one ReminderUsers entry, with a getter and setter for
 * each. Every field starts as "", so a fresh instance never returns null. A setter can still store
 * null, because no setter checks its argument.
 */
package com.minetra.remindme.Model;

public class ReminderUsers {
    private String id = "";
    private String remind_user_id = "";
    private String call_date = "";
    private String purpose = "";
    private String remarks = "";
    private String recall = "";
    /**
     * This flag and record_path are independent strings; nothing here ties a path to the flag or
     * checks either value.
     */
    private String is_recorded = "";
    private String record_path = "";
    /**
     * Stored as given, never parsed; its format is whatever the caller supplies.
     */
    private String update_datetime = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemind_user_id() {
        return remind_user_id;
    }

    public void setRemind_user_id(String remind_user_id) {
        this.remind_user_id = remind_user_id;
    }

    public String getCall_date() {
        return call_date;
    }

    public void setCall_date(String call_date) {
        this.call_date = call_date;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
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

    public String getIs_recorded() {
        return is_recorded;
    }

    public void setIs_recorded(String is_recorded) {
        this.is_recorded = is_recorded;
    }

    public String getRecord_path() {
        return record_path;
    }

    public void setRecord_path(String record_path) {
        this.record_path = record_path;
    }

    public String getUpdate_datetime() {
        return update_datetime;
    }

    public void setUpdate_datetime(String update_datetime) {
        this.update_datetime = update_datetime;
    }
}
