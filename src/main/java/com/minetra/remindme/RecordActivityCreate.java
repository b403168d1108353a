/*
 * Works exactly like RecordActivity, except that a successful upload also runs showFinished,
 * turning off recording, upload and the comment box here.
 */
package com.minetra.remindme;

/**
 * The creator's form of RecordActivity (opened from CreateMomAdapter). The server finishes the
 * meeting when its creator uploads, so after a successful upload recording is turned off here.
 */
public class RecordActivityCreate extends RecordActivity {

    @Override
    public void onAudioUploadSuccess(String success, String message) {
        super.onAudioUploadSuccess(success, message);
        showFinished();
    }
}
