/*
 * Shows a single-button alert with the given text at once. Because it is not cancelable, back and
 * outside taps do nothing and only OK closes it. The context must be one that can host a dialog
 * window, such as an activity.
 */
package com.minetra.remindme;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * The OK-only message dialog the meeting, recording and contact screens show for a reply.
 */
class MessageDialog {

    static void show(Context context, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }
}
