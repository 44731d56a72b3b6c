package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * A data-container object representing vehicle position data.
 */
@XMLObject("p725:Position")
public class VehicleDeltaPosResponse {

    /**
     * The time reference marking when the vehicle was at the {@link VehicleDeltaPosResponse#latitude} and {@link
     * VehicleDeltaPosResponse#longitude}.
     */
    @XMLField("GpsTime")
    private String gpsTime;

    /**
     * The unique id of the fleet.
     */
    @XMLField("FleetId")
    private String fleetId;

    /**
     * The latitude of the position fix.
     */
    @XMLField("Lat")
    private String latitude;

    /**
     * The longitude of the position fix.
     */
    @XMLField("Long")
    private String longitude;

    /**
     * The unique id of the vehicle.
     */
    @XMLField("VehicleId")
    private String vehicleId;

    /**
     * Simple getter to access the timestamp for the position.
     *
     * @return The timestamp for the position.
     */
    public String getGpsTime() {
        // All getters return the raw text of unprefixed child elements of Position, with no
        // parsing or null check.
        return gpsTime;
    }

    /**
     * Simple getter to access the id of the fleet.
     *
     * @return The fleet id.
     */
    public String getFleetId() {
        return fleetId;
    }

    /**
     * Simple getter to access the latitude of the position.
     *
     * @return The latitude of the position.
     */
    public String getLatitude() {
        // The latitude is not parsed here, so converting it to a number and handling null or
        // malformed text is up to the caller.
        return latitude;
    }

    /**
     * Simple getter to access the longitude of the position.
     *
     * @return The longitude of the position.
     */
    public String getLongitude() {
        // The longitude is unparsed text as well. A fix needs both this value and the latitude.
        return longitude;
    }

    /**
     * Simple getter to access the id of the vehicle.
     *
     * @return The vehicle id.
     */
    public String getVehicleId() {
        return vehicleId;
    }
}
