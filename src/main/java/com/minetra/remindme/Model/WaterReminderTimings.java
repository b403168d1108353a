/*
 * Realm-persisted record pairing a long primary key with one text field.
 */
package com.minetra.remindme.Model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class WaterReminderTimings extends RealmObject {
    /**
     * The id must be unique within the Realm. Since neither constructor sets it, every new
     * instance needs setid before a second insert, or the key collides.
     */
    @PrimaryKey
    private long id;
    private String pintentname;

    /**
     * Realm needs a public no-argument constructor; this one also sets pintentname to "" so the
     * field does not start as null.
     */
    public WaterReminderTimings() {
        pintentname = "";
    }

    /**
     * Passing null stores null. Neither constructor sets id, which stays 0.
     */
    public WaterReminderTimings(String pintentname) {
        this.pintentname = pintentname;
    }

    public long getid() {
        return id;
    }

    public void setid(long id) {
        this.id = id;
    }

    public String getpintentname() {
        return pintentname;
    }

    public void setpintentname(String pintentname) {
        this.pintentname = pintentname;
    }
}
