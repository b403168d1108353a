package com.minetra.remindme.MVP;

public interface UpdateUserProfileView {

    void showUpdateUserProgressBar();

    void hideUpdateUserProgressBar();

    void onUpdateUserSuccess(String userData, String message);

    void onUpdateUserError();

    void onUpdateUserFail();
}
