/*
 * Holds the OTP-verification answer; all three values are text and read null when missing from the
 * reply.
 */
package com.minetra.remindme.Model;

/**
 * Reply of otp_verify.php: success ("1" or "0"), message, and the verified user's userId.
 */
public class OtpverifyDetails {

    private String success;
    private String message;
    private String userId;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }
}
