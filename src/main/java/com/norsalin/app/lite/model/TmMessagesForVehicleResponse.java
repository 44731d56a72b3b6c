/*
 * Groups the messages mapped from the Messages elements under the vehicle id read from the
 * vehicleId attribute.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;

import java.util.List;

public class TmMessagesForVehicleResponse {

    @XMLField("@vehicleId")
    private String vehicleId;

    @XMLField("Messages")
    private List<TmMessageResponse> messages;

    public List<TmMessageResponse> getMessages() {
        return messages;
    }

    public String getVehicleId() {
        return vehicleId;
    }

}
