package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * A {@link XMLObject} representing the response to a webservice request for retrieving the hardware version for
 * a specific vehicle.
 */

@XMLObject("p725:VEHICLEHARDWARE")
public class VehicleHardwareResponse {
    /**
     * Both fields are raw strings mapped from upper-case child elements of VEHICLEHARDWARE.
     */
    @XMLField("HARDWARE")
    private String hardware;

    @XMLField("HARDWAREID")
    private String hardwareid;

    public String getHardware() {
        return hardware;
    }

    public String getHardwareid() {
        return hardwareid;
    }
}
