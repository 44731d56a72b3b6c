package com.norsalin.app.lite.information;

import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * A on click listener for any dialog that is associated with the preview of an already downloaded PDF document.
 */
class PdfErrorClickListener implements android.content.DialogInterface.OnClickListener {

    private static final String TAG = PdfErrorClickListener.class.getSimpleName();

    private final Uri documentURI;

    PdfErrorClickListener(final Uri documentURI) {
        this.documentURI = documentURI;
    }


    /**
     * The local file is deleted whichever button was pressed, because which is ignored. Only the
     * path part of the URI is used.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        Log.d(TAG, "OK");

        // Delete downloaded file
        if (new File(documentURI.getPath()).exists()) {
            Log.d(TAG, "Delete downloaded Document ...: " + documentURI.getPath());
            final boolean isDeleted = new File(documentURI.getPath()).delete();
            // A failed delete is only logged, never reported to the caller.
            if (!isDeleted) {
                Log.d(TAG, "Could not delete document");
            }

        } else {
            Log.d(TAG, "Does not exist at " + documentURI.getPath());
        }

    }
}
