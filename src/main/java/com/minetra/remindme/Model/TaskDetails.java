/*
 * Realm-persisted task record with a long primary key and ten String fields, each exposed through
 * a getter and setter. Dates, priority and completion state are stored as text, and nothing in
 * this class interprets them. Only creator_name carries a search index.
 */
package com.minetra.remindme.Model;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

public class TaskDetails extends RealmObject {

    /**
     * Realm requires id to be unique. Its default of 0 means the caller must assign a distinct
     * value before each insert; otherwise copyToRealm fails on the duplicate key.
     */
    @PrimaryKey
    private long id;
    private String task_title;
    private String task_desc;
    private String task_creator;
    @Index
    private String creator_name;
    private String created_dt;
    private String last_dt;
    private String phone_number;
    private String share_user_name;
    private String task_priority;
    /**
     * Text rather than boolean, so any string, including null, can be stored.
     */
    private String is_complete;

    /**
     * Realm needs a public no-argument constructor to create managed objects.
     */
    public TaskDetails() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTask_title() {
        return task_title;
    }

    public void setTask_title(String task_title) {
        this.task_title = task_title;
    }

    public String getTask_desc() {
        return task_desc;
    }

    public void setTask_desc(String task_desc) {
        this.task_desc = task_desc;
    }

    public String getTask_creator() {
        return task_creator;
    }

    public void setTask_creator(String task_creator) {
        this.task_creator = task_creator;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public String getCreated_dt() {
        return created_dt;
    }

    public void setCreated_dt(String created_dt) {
        this.created_dt = created_dt;
    }

    public String getLast_dt() {
        return last_dt;
    }

    public void setLast_dt(String last_dt) {
        this.last_dt = last_dt;
    }

    public String getIs_complete() {
        return is_complete;
    }

    public void setIs_complete(String is_complete) {
        this.is_complete = is_complete;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getTask_priority() {
        return task_priority;
    }

    public void setTask_priority(String task_priority) {
        this.task_priority = task_priority;
    }

    public String getShare_user_name() {
        return share_user_name;
    }

    public void setShare_user_name(String share_user_name) {
        this.share_user_name = share_user_name;
    }
}
