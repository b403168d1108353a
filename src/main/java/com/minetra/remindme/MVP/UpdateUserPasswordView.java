/*
 * Callbacks that UpdateUserPasswordPresenter uses. onUpdateUserFail carries the server message
 * from a reply that did not succeed.
 */
package com.minetra.remindme.MVP;

public interface UpdateUserPasswordView {

    void showUpdateUserProgressBar();

    void hideUpdateUserProgressBar();

    void onUpdateUserSuccess(String success, String message);

    void onUpdateUserError();

    void onUpdateUserFail(String message);
}
