/*
 * Wraps the created-meetings list with the reply's flags; getCreatedMom returns the held list
 * itself, not a copy, and null if it was never filled.
 */
package com.minetra.remindme.Model;

import java.util.ArrayList;

/**
 * Reply of get_user_created_mom.php: success, message and the meetings under key "createdMom".
 */
public class createdMom {

    private String success;
    private String message;
    private ArrayList<CreateDetails> createdMom;

    public String getsuccess() {
        return success;
    }

    public String getmessage() {
        return message;
    }

    public ArrayList<CreateDetails> getCreatedMom() {
        return createdMom;
    }
}
