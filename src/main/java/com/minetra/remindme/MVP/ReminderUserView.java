/*
 * Callbacks that ReminderUserPresenter uses. onReminderUserFail carries transport error text,
 * while onReminderUserError covers empty lists and negative replies.
 */
package com.minetra.remindme.MVP;

import com.minetra.remindme.Model.ReminderUsers;

import java.util.ArrayList;

public interface ReminderUserView {

    void showReminderUserProgressBar();

    void hideReminderUserProgressBar();

    void onReminderUserSuccess(ArrayList<ReminderUsers> reminderUserData);

    void onReminderUserFail(String message);

    void onReminderUserError();
}
