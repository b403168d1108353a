/*
 * Callbacks a screen implements so a presenter can toggle its progress bar and deliver access
 * records or an error.
 */
package com.minetra.remindme.MVP;

import com.minetra.remindme.Model.UserAccess;

import java.util.ArrayList;

public interface UserAccessView {
    public void showUserAccessProgressBar();

    public void hideUserAccessProgressBar();

    public void onUserAccessSuccess(ArrayList<UserAccess> userAccess);

    public void onUserAccessError();
}
