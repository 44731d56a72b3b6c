package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.List;

/**
 * A {@link XMLObject} representing the response to a webservice request for retrieving the position trace for a
 * specific vehicle.
 */
@XMLObject("//p725:getPosReportTraceResponse/p725:GetPosReportTraceResponse")
public class VehicleDeltaPosListResponse {

    /**
     * The field containing a {@link List} of {@link VehicleDeltaPosResponse} holding the vehicle positions.
     */
    @XMLField("p725:Position")
    private List<VehicleDeltaPosResponse> listVehiclePosResponse;

    /**
     * Both size values are raw attribute text of the response element, and they stay null when the
     * parser does not set them.
     */
    @XMLField("@resultSize")
    private String resultSize;

    @XMLField("@responseSize")
    private String responseSize;

    /**
     * Returns the vehicle positions.
     *
     * @return Returns a list containing {@link VehicleDeltaPosResponse}s that are represented by the
     * <code>Position</code> element.
     */
    public List<VehicleDeltaPosResponse> getVehicleDeltaPosList() {
        // This may be null when no Position element was mapped, so callers must check it before
        // iterating.
        return listVehiclePosResponse;
    }

    public String getResultSize() {
        return resultSize;
    }

    public String getResponseSize() {
        return responseSize;
    }
}
