/*
 * Declares getter and setter pairs for four dose slots (morning, noon, evening and night), each
 * with its own matching time string, plus a category string and a long id.
 */
package io.realm;

public interface GeneralMedicineDetailsRealmProxyInterface {
    public String realmGet$morning();
    public void realmSet$morning(String value);
    public String realmGet$morningtime();
    public void realmSet$morningtime(String value);
    public String realmGet$noon();
    public void realmSet$noon(String value);
    public String realmGet$noontime();
    public void realmSet$noontime(String value);
    public String realmGet$evening();
    public void realmSet$evening(String value);
    public String realmGet$eveningtime();
    public void realmSet$eveningtime(String value);
    public String realmGet$night();
    public void realmSet$night(String value);
    public String realmGet$nighttime();
    public void realmSet$nighttime(String value);
    public String realmGet$category();
    public void realmSet$category(String value);
    /**
     * The id here is a long, unlike the int id in the category accessors.
     */
    public long realmGet$id();
    public void realmSet$id(long value);
}
