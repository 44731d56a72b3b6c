/*
 * Returns a SharedPreferences store chosen by name.
 */
package com.norsalin.app.lite.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * simple SharedPreferences wrapper
 */
public class Preferences {
    private final Context context;

    public Preferences(Context context) {
        this.context = context;
    }

    public SharedPreferences getPreferences(String name) {
        // An empty name selects the application's default store; any other name opens a private
        // store of that name, and a null name throws.
        if (name.isEmpty()) {
            return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
