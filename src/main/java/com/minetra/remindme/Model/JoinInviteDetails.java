/*
 * Mutable holder of eleven text fields, each read and written through a plain getter and setter.
 * There is no constructor and no field initializer, so a new instance returns null from every
 * getter until a setter is called. Nothing is parsed, checked or derived, and no getter depends on
 * another field.
 */
package com.minetra.remindme.Model;

public class JoinInviteDetails {
    private String id;
    private String momCode;
    private String momTitle;
    private String momDatetime;
    private String createdDatetime;
    private String momHead;
    private String comments;
    private String filePath;
    /**
     * Both this flag and isJoined are kept as String, not boolean, so callers compare text and any
     * value, including null, is accepted.
     */
    private String isFinish;
    private String isJoined;
    /**
     * A single String rather than a list; the accessors keep the underscore form of the field
     * name, unlike the camel-case names of the other fields.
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

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getMomHead() {
        return momHead;
    }

    public void setMomHead(String momHead) {
        this.momHead = momHead;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getIsJoined() {
        return isJoined;
    }

    public void setIsJoined(String isJoined) {
        this.isJoined = isJoined;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public String getMom_members() {
        return mom_members;
    }

    public void setMom_members(String mom_members) {
        this.mom_members = mom_members;
    }
}
