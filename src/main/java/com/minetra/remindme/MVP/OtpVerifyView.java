/*
 * Callbacks that OtpVerifyPresenter uses. onForgotSuccess receives the user id the server
 * returned.
 */
package com.minetra.remindme.MVP;

public interface OtpVerifyView {

    void showForgotProgressBar();

    void hideForgotProgressBar();

    void onForgotSuccess(String success, String message,String userId);

    void onForgotError();

    void onForgotFail(String message);
}
