/*
 * Callbacks JoinMomInvitePresenter uses: progress toggling, then one of success with the invite
 * list, failure with the server's message, or error.
 */
package com.minetra.remindme.MVP;

import com.minetra.remindme.Model.JoinInviteDetails;

import java.util.ArrayList;

public interface JoinMomInviteView {
    void showJoinMomProgressBar();

    void hideJoinMomProgressBar();

    void onJoinMomSuccess(ArrayList<JoinInviteDetails> joinInviteDetails);

    void onJoinMomError();

    void onJoinMomFail(String message);

}
