/*
 * Callbacks a screen implements so a profile presenter can toggle its progress bar and deliver
 * users or a failure message.
 */
package com.minetra.remindme.MVP;

import com.minetra.remindme.Model.User;

import java.util.ArrayList;

public interface UserProfileView {

    public void showUserProfileViewProgressBar();

    public void hideUserProfileViewProgressBar();

    public void onUserProfileViewSuccess(ArrayList<User> users);

    public void onUserProfileViewFail(String message);

}
