/*
 * Called by VehicleDataLoader after it stores each page of vehicles.
 */
package com.norsalin.app.lite.db;

public interface VehicleListCallBack {
    void vehicleDataReceived();
}
