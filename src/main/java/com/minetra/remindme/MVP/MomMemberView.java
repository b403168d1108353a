/*
 * Callbacks that MomMemberPresenter uses. From that presenter, onMomMemberSuccess always receives
 * a non-null, non-empty member list.
 */
package com.minetra.remindme.MVP;

import com.minetra.remindme.Model.MomMemberDetails;

import java.util.ArrayList;

public interface MomMemberView {

    void showMomMemberProgressBar();

    void hideMomMemberProgressBar();

    void onMomMemberSuccess(ArrayList<MomMemberDetails> memberDetails);

    void onMomMemberError();

    void onMomMemberFail();
}
