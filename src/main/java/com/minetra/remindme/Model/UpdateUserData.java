/*
 * Read-only reply holder; success is read through getsuccess and compared as text.
 */
package com.minetra.remindme.Model;

/**
 * Reply of update_user_details.php: success ("1" or "0") and message.
 */
public class UpdateUserData {

    private String success;
    private String message;

    public String getsuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
