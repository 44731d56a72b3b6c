package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.List;

/**
 * A {@link XMLObject} representing the response to a webservice request for retrieving the list of vehicles.
 */
@XMLObject("//p725:getVehicleResponse/p725:GetVehicleResponse")
public class VehicleListResponse {

    /**
     * The field containing a {@link List} of {@link VehicleResponse} holding the vehicles.
     */
    @XMLField("p725:VEHICLE")
    private List<VehicleResponse> listVehicle;

    /**
     * These are the raw resultSize and responseSize attributes of the response element, left
     * unparsed.
     */
    @XMLField("@resultSize")
    private String resultSize;

    @XMLField("@responseSize")
    private String responseSize;

    /**
     * Returns the vehicles.
     *
     * @return Returns a list containing {@link VehicleResponse}s that are represented by the
     * <code>VEHICLE</code> element.
     */
    public List<VehicleResponse> getVehicleList() {
        // This may be null when no VEHICLE element was mapped, so callers check before use.
        return listVehicle;
    }

    public String getResultSize() {
        return resultSize;
    }

    public String getResponseSize() {
        return responseSize;
    }
}
