/*
 * Realm-persisted record with a long primary key and fifteen String fields, each exposed by a
 * matching getter and setter. Dates, interval flags and the picture reference are all held as
 * text, and this class neither parses nor validates any of them. Apart from the primary key, all
 * fields start null.
 */
package com.minetra.remindme.Model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Reminder extends RealmObject {

    /**
     * Realm requires primary-key values to be unique within a Realm. Because id defaults to 0, two
     * records left unset collide: copyToRealm throws on the duplicate key, and copyToRealmOrUpdate
     * overwrites the stored record.
     */
    @PrimaryKey
    private long id;
    private String category;
    private String title;
    private String number;
    private String startdate;
    private String enddate;
    private String note;
    /**
     * From here through halfyearly, each schedule field is free text with no default; nothing here
     * checks or links their values, so any mix can be stored.
     */
    private String onday;
    private String oneweek;
    private String onemonth;
    private String threemonth;
    private String yearly;
    private String quaterly;
    private String halfyearly;
    /**
     * Declared after the other interval fields, though its accessors come first in the class.
     */
    private String premiumterm;
    private String pic;

    /**
     * Realm needs a public no-argument constructor to build managed instances, so it must stay
     * even though it sets nothing.
     */
    public Reminder() {
    }

    public String getPremiumterm() {
        return premiumterm;
    }

    public void setPremiumterm(String premiumterm) {
        this.premiumterm = premiumterm;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOnday() {
        return onday;
    }

    public void setOnday(String onday) {
        this.onday = onday;
    }

    public String getOneweek() {
        return oneweek;
    }

    public void setOneweek(String oneweek) {
        this.oneweek = oneweek;
    }

    public String getOnemonth() {
        return onemonth;
    }

    public void setOnemonth(String onemonth) {
        this.onemonth = onemonth;
    }

    public String getThreemonth() {
        return threemonth;
    }

    public void setThreemonth(String threemonth) {
        this.threemonth = threemonth;
    }

    public String getYearly() {
        return yearly;
    }

    public void setYearly(String yearly) {
        this.yearly = yearly;
    }

    public String getQuaterly() {
        return quaterly;
    }

    public void setQuaterly(String quaterly) {
        this.quaterly = quaterly;
    }

    public String getHalfyearly() {
        return halfyearly;
    }

    public void setHalfyearly(String halfyearly) {
        this.halfyearly = halfyearly;
    }


    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
