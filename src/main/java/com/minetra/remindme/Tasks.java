/*
 * Holds one task's fields as plain strings plus optional photo bytes, with constructors for
 * several subsets of them and a getter and setter per field. Every string field starts as an empty
 * string, so a field that a constructor does not set reads back as "" rather than null. photo
 * starts as null. No values are checked or converted.
 */
package com.minetra.remindme;

public class Tasks {
    private String Category = "";
    private String Enddate = "";
    private String Title = "";
    private String Notes = "";
    private String Number = "";
    private String Id = "";
    private String Startdate = "";
    private String RemindOnDay = "";
    private String RemindOneWeek = "";
    private String RemindOneMonth = "";
    private String RemindThreeMonth = "";
    private String RemindYearly = "";
    private String RemindQuartely = "";
    private String Remindhalfyearly = "";
    private String notification = "";

    /**
     * Kept by reference: getPhoto returns the same array that was passed in, so any change to it
     * is seen by every holder.
     */
    byte[] photo;

    public Tasks() {
    }

    /**
     * Only the id is set; every other string stays "" and photo stays null.
     */
    public Tasks(String id) {
        this.Id = id;
    }

    /**
     * Sets only the title and the notification string.
     */
    public Tasks(String Title, String notification) {
        this.Title = Title;
        this.notification = notification;
    }

    /**
     * Leaves Category and Id as "" and photo as null.
     */
    public Tasks(String Title, String Number, String Enddate, String Notes) {
        this.Title = Title;
        this.Number = Number;
        this.Enddate = Enddate;
        this.Notes = Notes;
    }

    /**
     * Same as the six-argument form below, plus the id.
     */
    public Tasks(String id, String Category, String Title, String Number, String Enddate, String Notes, byte[] photo) {
        this.Id = id;
        this.Category = Category;
        this.Title = Title;
        this.Number = Number;
        this.Enddate = Enddate;
        this.Notes = Notes;
        this.photo = photo;
    }

    public Tasks(String Category, String Title, String Number, String Enddate, String Notes, byte[] photo) {
        this.Category = Category;
        this.Title = Title;
        this.Number = Number;
        this.Enddate = Enddate;
        this.Notes = Notes;
        this.photo = photo;
    }

    /**
     * Sets the day, week, month and three-month reminder strings. The yearly, quarterly and
     * half-yearly strings and Startdate can be set only through their setters.
     */
    public Tasks(String Category, String Title, String Number, String Enddate, String Notes, byte[] photo,
                 String RemindOnDay, String RemindOneWeek, String RemindOneMonth, String RemindThreeMonth, String notification) {
        this.Category = Category;
        this.Title = Title;
        this.Number = Number;
        this.Enddate = Enddate;
        this.Notes = Notes;
        this.photo = photo;

        this.RemindOnDay = RemindOnDay;
        this.RemindOneWeek = RemindOneWeek;
        this.RemindOneMonth = RemindOneMonth;
        this.RemindThreeMonth = RemindThreeMonth;
        this.notification = notification;
    }

    /**
     * Like the four-string form, but with a photo; Category and Id stay "".
     */
    public Tasks(String Title, String Number, String Enddate, String Notes, byte[] photo) {
        this.Title = Title;
        this.Number = Number;
        this.Enddate = Enddate;
        this.Notes = Notes;
        this.photo = photo;
    }

    public String getId() {
        return Id;
    }

    /**
     * Writes the same Id field that getId reads.
     */
    public void setID(String id) {
        this.Id = id;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        this.Number = number;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        this.Category = category;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        this.Notes = notes;
    }

    public String getStartdate() {
        return Startdate;
    }

    public void setStartdate(String startdate) {
        this.Startdate = startdate;
    }

    public String getEnddate() {
        return Enddate;
    }

    public void setEnddate(String enddate) {
        this.Enddate = enddate;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public String getRemindOnDay() {
        return RemindOnDay;
    }

    public void setRemindOnDay(String OnDay) {
        this.RemindOnDay = OnDay;

    }

    public String getRemindOneWeek() {
        return RemindOneWeek;
    }

    public void setRemindOneWeek(String OneWeek) {
        this.RemindOneWeek = OneWeek;

    }

    public String getRemindOneMonth() {
        return RemindOneMonth;
    }

    public void setRemindOneMonth(String OneMonth) {
        this.RemindOneMonth = OneMonth;

    }

    public String getRemindThreeMonth() {
        return RemindThreeMonth;
    }

    public void setRemindThreeMonth(String ThreeMonth) {
        this.RemindThreeMonth = ThreeMonth;

    }

    public String getRemindYearly() {
        return RemindYearly;
    }

    public void setRemindYearly(String Yearly) {
        this.RemindYearly = Yearly;

    }

    public String getRemindQuartely() {
        return RemindQuartely;
    }

    public void setRemindQuartely(String Quartely) {
        this.RemindQuartely = Quartely;
    }

    public String getRemindhalfyearly() {
        return Remindhalfyearly;
    }

    public void setRemindhalfyearly(String halfyearly) {
        this.Remindhalfyearly = halfyearly;
    }

    /**
     * The notification string is stored apart from the Remind* strings, and nothing in this class
     * links them.
     */
    public String getnotification() {
        return notification;
    }

    public void setnotification(String notification) {
        this.notification = notification;
    }

}
