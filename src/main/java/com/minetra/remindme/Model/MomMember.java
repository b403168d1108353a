/*
 * Pairs a list of MomMemberDetails with a success string that starts as "". The constructor and
 * setter store the list reference as given, and the getter hands that same list back.
 */
package com.minetra.remindme.Model;

import java.util.ArrayList;

public class MomMember {

    public String success = "";
    /**
     * Shares the class name; package-private, so classes in this package can reach it without the
     * accessors.
     */
    ArrayList<MomMemberDetails> MomMember;

    public MomMember(ArrayList<MomMemberDetails> momMember) {
        this.MomMember = momMember;
    }

    public ArrayList<MomMemberDetails> getMemberDetails() {
        return MomMember;
    }

    public void setMemberDetails(ArrayList<MomMemberDetails> momMember) {
        this.MomMember = momMember;
    }

    public String getsuccess() {
        return success;
    }

    public void setsuccess(String success) {
        this.success = success;
    }
}
