/*
 * Records the app build and version string the user consented to in a private preferences store.
 * It reports consent only while both stored values match the running app's, so any change of build
 * or version requires consent again.
 */
package com.norsalin.app.lite.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserConsentmentManager {

    private final Context context;
    private static final String SHARED_NAME = "com.norsalin.app.lite.userconsentment";
    private static final String BUILD = "BUILD";
    private static final String VERSION = "VERSION";

    public UserConsentmentManager(Context context) {
        this.context = context;
    }

    public void consentCurrentVersion() {

        Preferences preferences = new Preferences(context);
        SharedPreferences userConsentmentSharePref = preferences.getPreferences(SHARED_NAME);

        VersionManager versionManager = new VersionManager(context);
        SharedPreferences.Editor editor = userConsentmentSharePref.edit();
        editor.putInt(BUILD, versionManager.getBuild());
        editor.putString(VERSION, versionManager.getVersionString());
        editor.apply();
    }

    public boolean isCurrentVersionConsented() {
        Preferences preferences = new Preferences(context);
        SharedPreferences userConsentmentSharePref = preferences.getPreferences(SHARED_NAME);

        VersionManager versionManager = new VersionManager(context);

        // With nothing stored, the defaults 0 and an empty string are compared, and both must
        // equal VersionManager's current values.
        int build = userConsentmentSharePref.getInt(BUILD, 0);
        String versionString = userConsentmentSharePref.getString(VERSION, "");
        return build == versionManager.getBuild() && versionString.equals(versionManager.getVersionString());
    }
}
