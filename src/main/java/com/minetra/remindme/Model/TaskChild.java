/*
 * Immutable task row: the constructor sets all four values and there are no setters, so a changed
 * task needs a new TaskChild.
 */
package com.minetra.remindme.Model;

/**
 * One task row under a group of ExpandablelistAdapter.
 */
public class TaskChild {

    private String title;
    private String description;
    private String priority;
    /**
     * Stored as the text given; nothing here parses it as a date.
     */
    private String lastDate;

    public TaskChild(String title, String description, String priority, String lastDate) {
        this.title = title;
        this.description = description;
        this.priority = priority;
        this.lastDate = lastDate;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPriority() {
        return priority;
    }

    public String getLastDate() {
        return lastDate;
    }
}
