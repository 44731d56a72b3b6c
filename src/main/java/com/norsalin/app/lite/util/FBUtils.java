package com.norsalin.app.lite.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norsalin.app.lite.R;

/**
 * Small helpers used by several screens.
 */
public final class FBUtils {

    private FBUtils() {
    }

    /**
     * @return true when there is an active network that is available and connected
     */
    public static boolean checkOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
    }

    /**
     * @return the copyright line shown in the imprint
     */
    public static String getCopyrightText(Context context) {
        return context.getString(R.string.information_copyright);
    }
}
