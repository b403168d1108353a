/*
 * Declares getter and setter pairs for an int id and a String category.
 */
package io.realm;

public interface GeneralCategoryRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$category();
    public void realmSet$category(String value);
}
