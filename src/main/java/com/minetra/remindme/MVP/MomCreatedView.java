/*
 * Callbacks that MomCreatedPresenter drives: one show, then one hide followed by exactly one
 * result method.
 */
package com.minetra.remindme.MVP;

public interface MomCreatedView {


    void showMomCreatedProgressBar();

    void hideMomCreatedProgressBar();

    void onMomCreatedSuccess(String success, String message);

    void onMomCreatedError();

    void onMomCreatedFail(String message);
}
