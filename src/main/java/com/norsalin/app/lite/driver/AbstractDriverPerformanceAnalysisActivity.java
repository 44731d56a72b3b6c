/*
 * Base for driver performance analysis screens: foundDriver passes a non-null driver to the
 * subclass's getPerformanceAnalysisForDriver, and only logs when the lookup returned null.
 */
package com.norsalin.app.lite.driver;

import android.util.Log;

import com.norsalin.app.lite.db.model.generated.Driver;
import com.norsalin.app.lite.util.AbstractPositionListActionBarActivity;

public abstract class AbstractDriverPerformanceAnalysisActivity extends AbstractPositionListActionBarActivity {

    public void foundDriver(Driver driver) {
        if (driver != null) {
            getPerformanceAnalysisForDriver(driver);
        } else {
            Log.i(getLogTag(), "Failed to get driver");
        }
    }

    protected abstract void getPerformanceAnalysisForDriver(Driver driver);

}
