/*
 * Pairs a list of UserAccess with a success string that starts as "". The list reference is stored
 * and returned as is, and the no-argument constructor leaves it null.
 */
package com.minetra.remindme.Model;

import java.util.ArrayList;

public class UserAccessData {

    public String success = "";
    ArrayList<UserAccess> UserAccessData;

    public UserAccessData(ArrayList<UserAccess> UserAccessData) {
        this.UserAccessData = UserAccessData;
    }

    /**
     * List stays null until setUserAccessData is called.
     */
    public UserAccessData() {
    }

    public ArrayList<UserAccess> getUserAccessData() {
        return UserAccessData;
    }

    public void setUserAccessData(ArrayList<UserAccess> UserAccessData) {
        this.UserAccessData = UserAccessData;
    }

    public String getsuccess() {
        return success;
    }

    public void setsuccess(String success) {
        this.success = success;
    }

}
