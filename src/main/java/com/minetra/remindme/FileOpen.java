/*
 * Opens a local file in another app by sending an ACTION_VIEW intent with a file URI and a MIME
 * type guessed from the file name.
 */
package com.minetra.remindme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

/**
 * Hands a stored file to whichever app views its type.
 */
public class FileOpen {

    /**
     * The type comes from the file's extension; an unknown one is sent as any type. NEW_TASK lets the
     * application context start the viewer.
     */
    public static void openFile(Context context, File url) throws IOException {
        Uri uri = Uri.fromFile(url);
        String name = url.getName();
        // Takes the text after the last dot, in lower case, as MimeTypeMap expects. "Scan.PDF"
        // gives "pdf", which maps to "application/pdf"; a name with no dot gives "", which maps to
        // no type.
        String extension = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) {
            type = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Throws ActivityNotFoundException when no app handles the type, and it is not caught
        // here.
        context.startActivity(intent);
    }
}
