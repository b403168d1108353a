/*
 * An invitable member, with an id and name from the server plus a local selection flag;
 * MomActivity sends the ids of the members whose flag is set.
 */
package com.minetra.remindme.Model;

/**
 * One user who can be invited to a meeting. selected is the checkbox state kept by
 * MomMemberAdapter; it is transient, so it never comes from or goes to the server.
 */
public class MomMemberDetails {

    /**
     * Joined with commas into the member list of a new meeting.
     */
    private String id;
    private String name;
    private transient boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
