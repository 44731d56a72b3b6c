/*
 * Calls refreshFBDataNow on the given target repeatedly, on the UI thread, with a fixed delay in
 * seconds passed to execute, until finishTask is called.
 */
package com.norsalin.app.lite.util;

import android.os.AsyncTask;
import android.util.Log;

public class UpdateFBDataAsyncTask extends AsyncTask<Integer, Void, Void> {

    private final static String TAG = "UpdateFBDataAsyncTask";

    private final UpdateFBData theClass;
    private boolean shallRun;

    /**
     * Clearing the flag ends the loop, and cancel(true) interrupts a pending sleep, so the stop
     * takes effect without waiting out the delay.
     */
    public void finishTask() {
        Log.d(TAG, "finishTask() is called");
        shallRun = false;
        this.cancel(true);
    }

    public UpdateFBDataAsyncTask(UpdateFBData theClass) {
        this.theClass = theClass;
    }

    @Override
    protected void onPreExecute() {
        this.shallRun = true;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        Log.d(TAG, "doInBackground() is called with shallRun='" + this.shallRun + "'");
        // For execute(30), each pass sleeps 30,000 ms before requesting an update.
        int delayInSeconds = params[0];
        while (this.shallRun) {
            try {
                Thread.sleep(delayInSeconds * 1000);
            } catch (InterruptedException e) {
                Log.v(TAG, "Thread interrupted because cancel(true) was called on UpdateFBDataAsyncTask");
            }

            this.publishProgress();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {

        Log.d(TAG, "onProgressUpdate() is called with shallRun='" + this.shallRun + "'");
        // Checked again here because a progress update can be delivered after finishTask has run.
        if (this.shallRun) {

            Log.d(TAG, "Call refreshFBDataNow() of '" + this.theClass.getClass().getSimpleName() + "' now");
            this.theClass.refreshFBDataNow();
        }
    }

}
