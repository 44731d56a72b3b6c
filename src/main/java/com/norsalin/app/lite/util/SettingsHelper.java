/*
 * Singleton over the default SharedPreferences that reads the position history interval, retry
 * count, SOAP timeout and housekeeping threshold. The first getInstance call given an Activity or
 * Context replaces the instance, binds preferences and a context, and marks it set up, so later
 * calls return that same instance. Before that, the no-argument getInstance returns an unbound
 * instance whose numeric getters fall back to their defaults.
 */
package com.norsalin.app.lite.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norsalin.app.lite.R;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

public final class SettingsHelper {

    public static final String SOAP_TIMEOUT = "soap_timeout";
    public static final String HOUSEKEEPING_THRESHOLD = "housekeeping_threshold";
    public static final int DEFAULT_RETRIES = 2;
    /**
     * Evaluates to 60,000; the housekeeping default below evaluates to 3,600,000.
     */
    public static final int DEFAULT_SOAP_TIMEOUT = 1000 * 60;
    public static final int DEFAULT_HOUSEKEEPING_THRESHOLD = 1000 * 60 * 60; // 1 hour
    private static final int DEFAULT_INTERVAL_INDEX = 2;
    private static SettingsHelper instance = new SettingsHelper();
    private static final String TM3G_RETRIES = "tm3g_retries";
    private SharedPreferences preferences;
    private Context context;

    private boolean isSetup = false;

    private SettingsHelper() {
    }

    /**
     * Keeps the application context rather than the activity itself.
     */
    public static SettingsHelper getInstance(Activity activity) {
        if (!instance.isSetup) {
            instance = new SettingsHelper();
            instance.setupPreferences(activity);
            instance.context = activity.getApplicationContext();
            instance.isSetup = true;
        }
        return instance;
    }

    public static SettingsHelper getInstance(Context context) {
        if (!instance.isSetup) {
            instance = new SettingsHelper();
            instance.setupPreferences(context);
            instance.context = context;
            instance.isSetup = true;
        }
        return instance;
    }

    public static SettingsHelper getInstance() {
        return instance;
    }

    private void setupPreferences(Context context) {
        if (preferences == null)
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Requires a bound instance, since preferences and context are used without null checks. The
     * stored index picks an entry of position_interval_array and must lie within it, and a
     * non-numeric entry keeps the two-day default. For two days, 2 × 24 × 60 × 60 × 1000 =
     * 172,800,000 ms is subtracted from now.
     */
    public Date getDateFromSettings() {
        // Default 2 days
        int days = 2;

        int selection = preferences.getInt("PREF_POS_INTERVAL_IDX", DEFAULT_INTERVAL_INDEX);
        String[] interval_days = context.getResources().getStringArray(R.array.position_interval_array);
        String item = interval_days[selection];

        if (StringUtils.isNumeric(item)) {
            days = Integer.parseInt(item);
        }

        // 1 Day = 24 * 60 * 60 * 1000 ms;
        long intervalMS = days * 24 * 60 * 60 * 1000;
        long now = new Date().getTime();

        Date date = new Date(now - intervalMS);
        return date;
    }

    /**
     * Null preferences means no getInstance call taking a Context has run yet.
     */
    public int getTM3GRetryCount() {
        if (preferences == null) {
            return DEFAULT_RETRIES;
        }
        return preferences.getInt(TM3G_RETRIES, DEFAULT_RETRIES);
    }

    public int getSoapTimeout() {
        if (preferences == null) {
            return DEFAULT_SOAP_TIMEOUT;
        }
        return preferences.getInt(SOAP_TIMEOUT, DEFAULT_SOAP_TIMEOUT);
    }

    public int getHousekeepingThreshold() {
        if (preferences == null) {
            return DEFAULT_HOUSEKEEPING_THRESHOLD;
        }
        return preferences.getInt(HOUSEKEEPING_THRESHOLD, DEFAULT_HOUSEKEEPING_THRESHOLD);
    }

}
