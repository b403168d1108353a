package com.minetra.remindme.MVP;

public interface OtpVerifyView {

    void showForgotProgressBar();

    void hideForgotProgressBar();

    void onForgotSuccess(String userData, String message,String userId);

    void onAcceptError();

    void onAcceptFail(String message);
}
