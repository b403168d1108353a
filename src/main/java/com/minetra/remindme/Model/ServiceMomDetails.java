/*
 * Six-field text holder with a getter and setter for each field, using the same field names as
 * JoinInviteDetails. It has no initializers, so unset fields read as null, unlike the "" defaults
 * in ReminderUsers.
 */
package com.minetra.remindme.Model;

public class ServiceMomDetails {
    private String id;
    private String momCode;
    private String momTitle;
    private String momDatetime;
    private String momHead;
    /**
     * One String, not a collection; no splitting or parsing happens here.
     */
    private String mom_members;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMomCode() {
        return momCode;
    }

    public void setMomCode(String momCode) {
        this.momCode = momCode;
    }

    public String getMomTitle() {
        return momTitle;
    }

    public void setMomTitle(String momTitle) {
        this.momTitle = momTitle;
    }

    public String getMomDatetime() {
        return momDatetime;
    }

    public void setMomDatetime(String momDatetime) {
        this.momDatetime = momDatetime;
    }

    public String getMomHead() {
        return momHead;
    }

    public void setMomHead(String momHead) {
        this.momHead = momHead;
    }

    public String getMom_members() {
        return mom_members;
    }

    public void setMom_members(String mom_members) {
        this.mom_members = mom_members;
    }
}
