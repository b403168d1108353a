/*
 * Callbacks that a view implements so it can show or hide progress and receive the created mom
 * details, an error, or a failure message.
 */
package com.minetra.remindme.MVP;

import com.minetra.remindme.Model.CreateDetails;

import java.util.ArrayList;

public interface CreateMomView {
    public void showCreatedMomProgressBar();

    public void hideCreatedMomProgressBar();

    public void onCreatedMomSuccess(ArrayList<CreateDetails> createdMomDetails);

    public void onCreatedMomError();

    public void onCreatedMomFail(String message);
}
