/*
 * Realm-stored category row with an integer key and a display title; MainActivity seeds it with
 * ids 1 to 3.
 */
package com.minetra.remindme.Model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A general task category ("Water", "Medicine", ...) stored in Realm.
 */
public class GeneralCategory extends RealmObject {

    /**
     * Unique per row; copying a second object with an existing id into Realm throws.
     */
    @PrimaryKey
    private int id;
    private String category;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
