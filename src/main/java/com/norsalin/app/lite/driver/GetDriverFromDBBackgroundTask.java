/*
 * Looks up a driver in the local database by driver name id, retrying every 500 ms until the
 * driver is found or 21 attempts have failed. The result, or null, is then handed to the
 * activity's foundDriver on the UI thread.
 */
package com.norsalin.app.lite.driver;

import android.util.Log;

import com.norsalin.app.lite.db.DriverService;
import com.norsalin.app.lite.db.model.generated.Driver;
import com.norsalin.app.lite.model.DriverParcelable;

import needle.UiRelatedTask;

public class GetDriverFromDBBackgroundTask extends UiRelatedTask<Driver> {

    private static final String TAG = GetDriverFromDBBackgroundTask.class.getSimpleName();

    private final AbstractDriverPerformanceAnalysisActivity activity;
    private final DriverParcelable driver;

    /**
     * This pause follows every lookup, including a successful one, so even a first-try hit takes
     * 500 ms.
     */
    private static final long WAIT = 500; // ms
    private static final int LOOP_COUNT = 20;

    public GetDriverFromDBBackgroundTask(AbstractDriverPerformanceAnalysisActivity activity, DriverParcelable driver) {
        this.activity = activity;
        this.driver = driver;
    }

    @Override
    protected Driver doWork() {
        Driver driver = null;
        int count = 0;
        while (driver == null) {
            driver = getDriverFromDB(this.driver);

            try {
                Thread.sleep(WAIT);
            } catch (InterruptedException e) {
                Log.d(TAG, "Interrupted", e);
            }

            // count runs from 0 to 20 before this check returns null, so at most 21 lookups
            // happen, about 10.5 seconds in all.
            if (driver == null && count == LOOP_COUNT) {
                return null;
            }
            count++;
        }
        return driver;
    }

    @Override
    protected void thenDoUiRelatedWork(Driver driver) {
        // Also called when doWork gave up, so foundDriver receives null in that case.
        activity.foundDriver(driver);
    }

    private Driver getDriverFromDB(DriverParcelable driver) {
        return DriverService.getByDrivernameid(driver.getDriverNameId());
    }
}
