package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * A {@link XMLObject} representing a single message from a vehicle.
 */
@XMLObject("p725:Msg")
public class VehicleMessageResponse extends MessageResponse {
    /**
     * The driver id field.
     */
    @XMLField("Header/DriverID")
    private String driverId;

    /**
     * The vehicle time stamp field.
     */
    @XMLField("Header/VehicleTimestamp")
    private String vehicleTimestamp;

    /**
     * @return the vehicleTimestamp
     */
    public String getVehicleTimestamp() {
        // The timestamp and driver id are read from the Header child of each Msg element.
        return vehicleTimestamp;
    }

    /**
     * @return the DriverId
     */
    public String getDriverId() {
        return driverId;
    }
}
