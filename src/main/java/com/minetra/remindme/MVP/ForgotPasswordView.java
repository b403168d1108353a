/*
 * Callbacks ForgotPasswordPresenter uses to toggle progress and to report success, a failure
 * message or an error.
 */
package com.minetra.remindme.MVP;

public interface ForgotPasswordView {

    public void showForgotProgressBar();

    public void hideForgotProgressBar();

    public void onForgotSuccess(String success, String message);

    public void onForgotError();

    public void onForgotFail(String message);

}
