/*
 * Wraps a list of User and a success string that starts as "". The list reference passes through
 * unchanged, and the no-argument constructor leaves it null.
 */
package com.minetra.remindme.Model;

import java.util.ArrayList;

public class UserData {

    public String success = "";
    ArrayList<User> UserData;

    public UserData(ArrayList<User> UserData) {
        this.UserData = UserData;
    }

    public UserData() {
    }

    public ArrayList<User> getUserData() {
        return UserData;
    }

    public void setUserData(ArrayList<User> UserData) {
        this.UserData = UserData;
    }

    public String getsuccess() {
        return success;
    }

    public void setsuccess(String success) {
        this.success = success;
    }
}
