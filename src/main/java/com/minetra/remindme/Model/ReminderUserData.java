/*
 * Wraps a list of ReminderUsers together with a success string that defaults to "". The list
 * reference is stored and returned as is, with no copy.
 */
package com.minetra.remindme.Model;

import java.util.ArrayList;

public class ReminderUserData {

    public String success = "";
    ArrayList<ReminderUsers> ReminderUserData;

    public ReminderUserData(ArrayList<ReminderUsers> ReminderUserData) {
        this.ReminderUserData = ReminderUserData;
    }

    /**
     * Leaves the list null, so getReminderUserData returns null until the setter is called.
     */
    public ReminderUserData() {
    }

    public ArrayList<ReminderUsers> getReminderUserData() {
        return ReminderUserData;
    }

    public void setReminderUserData(ArrayList<ReminderUsers> ReminderUserData) {
        this.ReminderUserData = ReminderUserData;
    }

    public String getsuccess() {
        return success;
    }

    public void setsuccess(String success) {
        this.success = success;
    }
}
