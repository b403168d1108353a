package com.minetra.remindme.MVP;

public interface MomCreatedView {


    void showUpdateUserProgressBar();

    void hideUpdateUserProgressBar();

    void onUpdateUserSuccess(String userData, String message);

    void onUpdateUserError();

    void onUpdateUserFail(String message);
}
