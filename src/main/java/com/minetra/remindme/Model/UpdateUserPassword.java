/*
 * Read-only reply of a password change; success arrives as text such as "1" and is null if it is
 * missing.
 */
package com.minetra.remindme.Model;

/**
 * Reply with success ("1" or "0") and message.
 */
public class UpdateUserPassword {

    private String success;
    private String message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
