/*
 * Declares getter and setter pairs for a long id and a String pintentname.
 */
package io.realm;

public interface WaterReminderTimingsRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$pintentname();
    public void realmSet$pintentname(String value);
}
