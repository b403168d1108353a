/*
 * Holds the server base URLs, one for API scripts and one for images.
 */
package com.minetra.remindme;

public class CommonUtilities {

    public static final String BASE_URL = "https://app-server.example/remindme/android/";
    public static final String IMG_BASE_URL = "https://app-server.example/remindme/";

}
