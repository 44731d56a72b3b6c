/*
 * Reads this app's own version name and version code from the package manager through the context
 * given at construction; each getter does a fresh lookup and turns any exception into a sentinel
 * result instead of throwing.
 */
package com.norsalin.app.lite.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionManager {

    private final Context context;

    public VersionManager(Context context) {
        this.context = context;
    }

    public String getVersionString() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return packageInfo.versionName;
        } catch (Exception e) {
            // do nothing
        }
        // Reached only when the lookup threw, so callers must handle null.
        return null;
    }

    public int getBuild() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return packageInfo.versionCode;
        } catch (Exception e) {
            // do nothing
        }
        // -1 is returned only when the lookup threw.
        return -1;
    }
}
