/*
 * Plain holder for one record of string fields keyed by id and momCode, with a getter and setter
 * for each. No field is initialized, so every getter returns null until its setter is called.
 */
package com.minetra.remindme.Model;

public class CreateDetails {

    private String id;

    private String momCode;

    private String momTitle;

    /**
     * Its accessors are spelled getMomDateTime and setMomDateTime, with a capital T that the field
     * name lacks.
     */
    private String momDatetime;

    /**
     * Likewise exposed as getCreatedDateTime and setCreatedDateTime.
     */
    private String createdDatetime;

    private String filePath;
    private String comments;
    /**
     * Kept as text, not a boolean; no value is checked or converted here.
     */
    private String isFinish;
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

    public String getMomDateTime() {
        return momDatetime;
    }

    public void setMomDateTime(String momDateTime) {
        this.momDatetime = momDateTime;
    }

    public String getCreatedDateTime() {
        return createdDatetime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDatetime = createdDateTime;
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
