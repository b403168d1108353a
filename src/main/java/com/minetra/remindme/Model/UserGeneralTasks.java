/*
 * Text holder for a time entry with five String fields, each starting as "".
 */
package com.minetra.remindme.Model;

public class UserGeneralTasks {
    private String id = "";
    private String category = "";
    private String sttime = "";
    private String ettime = "";
    private String hours = "";

    public UserGeneralTasks() {

    }

    /**
     * Sets only the three timing fields, leaving id and category as "". Hours is stored as given
     * and never worked out from sttime and ettime, so the three values can disagree.
     */
    public UserGeneralTasks(String sttime, String ettime, String hours) {
        this.sttime = sttime;
        this.ettime = ettime;
        this.hours = hours;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getcategory() {
        return category;
    }

    public void setcategory(String category) {
        this.category = category;
    }

    public String getsttime() {
        return sttime;
    }

    public void setsttime(String sttime) {
        this.sttime = sttime;
    }

    public String getettime() {
        return ettime;
    }

    public void setettime(String ettime) {
        this.ettime = ettime;
    }

    public String gethours() {
        return hours;
    }

    public void sethours(String hours) {
        this.hours = hours;
    }
}
