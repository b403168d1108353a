/*
 * Declares String getter and setter pairs for hours, a start time, an end time and a category,
 * plus a long id; each getter has a setter of the same type.
 */
package io.realm;

public interface GeneralWaterDatailsRealmProxyInterface {
    public String realmGet$hours();
    public void realmSet$hours(String value);
    public String realmGet$sttime();
    public void realmSet$sttime(String value);
    public String realmGet$ettime();
    public void realmSet$ettime(String value);
    public String realmGet$category();
    public void realmSet$category(String value);
    public long realmGet$id();
    public void realmSet$id(long value);
}
