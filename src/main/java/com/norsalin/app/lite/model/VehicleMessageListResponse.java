package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.List;

/**
 * A {@link XMLObject} representing the response to a webservice for getting all messages from a vehicle.
 */
@XMLObject("//p725:getTextFromVehicleResponse/p725:GetTextFromVehicleResponse")
public class VehicleMessageListResponse extends MessageListResponse<VehicleMessageResponse> {
    /**
     * The message response field.
     */
    @XMLField("p725:Msg")
    private List<VehicleMessageResponse> listVehicleMsgResponse;

    /**
     * The list is built from p725:Msg elements and may be null when none were mapped.
     */
    public List<VehicleMessageResponse> getMessageList() {
        return this.listVehicleMsgResponse;
    }
}
