/*
 * Callbacks AudioUploadPresenter uses to show progress and to report success, a failure message or
 * an error.
 */
package com.minetra.remindme.MVP;

public interface AudioUploadView {
     void showAudioProgressBar();

     void hideAudioProgressBar();

     void onAudioUploadSuccess(String success,String message);

     void onAudioUploadError();

     void onAudioUploadFail(String message);
}
