/*
 * Declares getter and setter pairs for a reminder record: a long id, then Strings for title,
 * category, note, the recurrence options, start and end dates, premium term, picture and number.
 * Every field except id is a String, so dates and flags pass through as text and any parsing has
 * to happen outside this interface.
 */
package io.realm;

public interface ReminderRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$category();
    public void realmSet$category(String value);
    public String realmGet$note();
    public void realmSet$note(String value);
    /**
     * The recurrence choices (oneweek through quaterly, and onday) are each a separate String
     * rather than one shared value.
     */
    public String realmGet$oneweek();
    public void realmSet$oneweek(String value);
    public String realmGet$threemonth();
    public void realmSet$threemonth(String value);
    public String realmGet$halfyearly();
    public void realmSet$halfyearly(String value);
    public String realmGet$yearly();
    public void realmSet$yearly(String value);
    public String realmGet$startdate();
    public void realmSet$startdate(String value);
    public String realmGet$enddate();
    public void realmSet$enddate(String value);
    public String realmGet$onemonth();
    public void realmSet$onemonth(String value);
    public String realmGet$quaterly();
    public void realmSet$quaterly(String value);
    public String realmGet$onday();
    public void realmSet$onday(String value);
    public String realmGet$premiumterm();
    public void realmSet$premiumterm(String value);
    public String realmGet$pic();
    public void realmSet$pic(String value);
    public String realmGet$number();
    public void realmSet$number(String value);
}
