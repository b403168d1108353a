/*
 * Realm-persisted record of one water schedule holding a category, a start time, an end time and
 * an hours value, all as strings, keyed by a long id.
 */
package com.minetra.remindme.Model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GeneralWaterDatails extends RealmObject{

    @PrimaryKey
    private long id;
    private String category;
    private String sttime;
    private String ettime;
    private String hours;

    public GeneralWaterDatails(){
        this.category="";
        this.sttime="";
        this.ettime="";
        this.hours="";
    }

    /**
     * Sets the three schedule values but leaves category "" and id 0, so setid must be called
     * before saving to keep the primary key unique.
     */
    public GeneralWaterDatails(String sttime,String ettime,String hours){
        this.category="";

        this.sttime=sttime;
        this.ettime=ettime;
        this.hours=hours;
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
    public String getsttime(){
        return this.sttime;
    }

    public void setsttime(String sttime){
        this.sttime=sttime;
    }
    public String getettime(){
        return this.ettime;
    }

    public void setettime(String ettime){
        this.ettime=ettime;
    }
    public String gethours(){
        return this.hours;
    }

    public void sethours(String hours){
        this.hours=hours;
    }

}
