/*
 * Realm-persisted record of one medicine schedule: a category plus a value and a time string for
 * each of four day parts, morning, noon, evening and night. Instances are stored and looked up by
 * the long id, and all text fields are plain strings with no parsing or validation here.
 */
package com.minetra.remindme.Model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GeneralMedicineDetails extends RealmObject {
    /**
     * Realm keeps primary keys unique, so callers must set a distinct id before saving; left unset
     * it stays 0, and a second object also saved with 0 would collide.
     */
    @PrimaryKey
    private long id;
    private String category;
    private String morning;
    private String noon;
    private String evening;
    private String night;
    private String morningtime;
    private String noontime;
    private String eveningtime;
    private String nighttime;

    /**
     * Realm needs this no-argument constructor; it sets every text field to "" so getters return
     * empty strings instead of null, but leaves id at 0.
     */
    public GeneralMedicineDetails(){
        this.category="";
        this.morning="";
        this.noon="";
        this.evening="";
        this.night="";
        this.morningtime="";
        this.noontime="";
        this.eveningtime="";
        this.nighttime="";
    }

    public long getid(){
        return this.id;
    }

    public void setid(long id){
        this.id=id;
    }
    public String getcategory(){
        return this.category;
    }

    public void setcategory(String category){
        this.category=category;
    }
    public String getMorning(){
        return this.morning;
    }

    public void setMorning(String morning){
        this.morning=morning;
    }

    public String getNoon(){
        return this.noon;
    }

    public void setNoon(String noon){
        this.noon=noon;
    }
    public String getEvening(){
        return this.evening;
    }

    public void setEvening(String evening){
        this.evening=evening;
    }
    public String getNight(){
        return this.night;
    }

    public void setNight(String night){
        this.night=night;
    }
    public String getMorningtime(){
        return this.morningtime;
    }

    public void setMorningtime(String morningtime){
        this.morningtime=morningtime;
    }
    public String getNoontime(){
        return this.noontime;
    }

    public void setNoontime(String noontime){
        this.noontime=noontime;
    }
    public String getEveningtime(){
        return this.eveningtime;
    }

    public void setEveningtime(String eveningtime){
        this.eveningtime=eveningtime;
    }
    public String getNighttime(){
        return this.nighttime;
    }

    public void setNighttime(String nighttime){
        this.nighttime=nighttime;
    }
}
