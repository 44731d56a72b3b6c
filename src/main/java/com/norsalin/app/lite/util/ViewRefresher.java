/*
 * Starts a background auto-load task when the PREF_AUTO_LOAD preference is on, and stops it on
 * request. The task gets an interval built from a preference index into a string-array resource
 * and a per-minute factor. initRefresh and stopRefresh share the one task field. An AsyncTask can
 * run only once, so a finished task is replaced before the next run, and a task still running is
 * left alone.
 */
package com.norsalin.app.lite.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.norsalin.app.lite.R;

public class ViewRefresher {
    private final static String TAG = ViewRefresher.class.getSimpleName();
    private UpdateFBDataAsyncTask mUpdateHandler;
    private final SharedPreferences mPreferences;
    private final Context context;
    private static final int DEFAULT_INDEX = 2;
    private static final int DEFAULT_REFRESH_MINUTES = 6 /* 6 minutes */;

    /**
     * Callback target handed to every task created here.
     */
    private UpdateFBData mViewToUpdate;

    public ViewRefresher(final Context context, final UpdateFBData viewToUpdate) {
        this.context = context;
        mViewToUpdate = viewToUpdate;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void initRefresh() {
        Log.d(TAG, "->initRefresh");
        if (mPreferences.getBoolean("PREF_AUTO_LOAD", false)) {
            // A new task is made when none exists or the last one finished, since a FINISHED
            // AsyncTask cannot be executed again.
            if (mUpdateHandler == null || mUpdateHandler.getStatus() == AsyncTask.Status.FINISHED) {
                mUpdateHandler = new UpdateFBDataAsyncTask(mViewToUpdate);
            }
            // Only a never-started task is launched, so calling initRefresh while a run is active
            // does nothing.
            if (mUpdateHandler.getStatus() == AsyncTask.Status.PENDING) {
                Log.d(TAG, "Do autoload!");

                int updateIntervalIndex = mPreferences.getInt("PREF_UPD_INTERVAL_IDX", DEFAULT_INDEX);
                //Get int of this interval and convert it with the seconds per minute
                String[] updateIntervalArray = context.getResources().getStringArray(R.array.update_interval_array);
                // The stored index selects an entry of update_interval_array; with no stored
                // index, entry 2 is used.
                String updateIntervalValue = updateIntervalArray[updateIntervalIndex];

                int secondsPerMinute = mPreferences.getInt("DEF_SECS_PER_MIN", 60);
                try {
                    // Entry value times DEF_SECS_PER_MIN, which is 60 when unset: an entry "5"
                    // gives 300.
                    int refreshInterval = Integer.parseInt(updateIntervalValue) * secondsPerMinute;
                    Log.d(TAG, "Refreshing with interval " + refreshInterval + " ms");
                    mUpdateHandler.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, refreshInterval);
                } catch (NumberFormatException e) {
                    //interval value is not a number, fall back to the default
                    int autoLoadInterval = DEFAULT_REFRESH_MINUTES * 60;
                    // A non-numeric entry falls back to 6 × 60 = 360.
                    mUpdateHandler.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, autoLoadInterval);
                }
            }

        } // else no autoload
    }

    public void stopRefresh() {
        Log.d(TAG, "<->stopRefresh");
        if (mUpdateHandler != null) {
            // finishTask is called only if a task was ever created.
            mUpdateHandler.finishTask();
        }
    }

}
