/*
 * Declares getter and setter pairs for a shared task: a long id and Strings for title,
 * description, priority, creator, shared user name, phone number, completion state, creator name
 * and two date fields.
 */
package io.realm;

public interface TaskDetailsRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$task_title();
    public void realmSet$task_title(String value);
    public String realmGet$task_desc();
    public void realmSet$task_desc(String value);
    public String realmGet$task_priority();
    public void realmSet$task_priority(String value);
    public String realmGet$task_creator();
    public void realmSet$task_creator(String value);
    public String realmGet$share_user_name();
    public void realmSet$share_user_name(String value);
    public String realmGet$phone_number();
    public void realmSet$phone_number(String value);
    /**
     * Completion state is read and written as a String, not a boolean, so callers must agree on
     * its text values.
     */
    public String realmGet$is_complete();
    public void realmSet$is_complete(String value);
    public String realmGet$creator_name();
    public void realmSet$creator_name(String value);
    public String realmGet$last_dt();
    public void realmSet$last_dt(String value);
    public String realmGet$created_dt();
    public void realmSet$created_dt(String value);
}
