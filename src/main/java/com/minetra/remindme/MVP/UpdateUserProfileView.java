/*
 * Callbacks that UpdateUserProfilePresenter uses. onUpdateUserFail has no message, unlike
 * onUpdateUserSuccess, which receives the server's message.
 */
package com.minetra.remindme.MVP;

public interface UpdateUserProfileView {

    void showUpdateUserProgressBar();

    void hideUpdateUserProgressBar();

    void onUpdateUserSuccess(String success, String message);

    void onUpdateUserError();

    void onUpdateUserFail();
}
