package com.norsalin.app.lite.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

/**
 * Declares the activity-level calls that helpers rely on, including the resumed state, string
 * lookup, the hosting activity and opening a file by Uri.
 */
public interface ResumableActivity {

    boolean isResumedStatus();

    Context getApplicationContext();

    String getString(int resid);

    Application getApplication();

    Activity getActivity();

    void openFileByUri(Uri pdfUri);
}
