/*
 * Wraps the meeting invitations with the reply's flags; getJoinMom hands back the held list
 * itself, which is null if the reply never set it.
 */
package com.minetra.remindme.Model;

import java.util.ArrayList;

/**
 * Reply of get_user_invite_mom.php: success, message and the invitations under key "joinMom".
 */
public class joinMom {

    private String success;
    private String message;
    private ArrayList<JoinInviteDetails> joinMom;

    public String getsuccess() {
        return success;
    }

    public String getmessage() {
        return message;
    }

    public ArrayList<JoinInviteDetails> getJoinMom() {
        return joinMom;
    }
}
