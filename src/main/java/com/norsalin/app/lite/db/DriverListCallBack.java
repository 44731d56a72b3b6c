package com.norsalin.app.lite.db;

/**
 * Callback for the driver list load job
 */
public interface DriverListCallBack {

    /**
     * Called after the driver data has been stored in the DB.
     */
    void driverDataReceived();

}
