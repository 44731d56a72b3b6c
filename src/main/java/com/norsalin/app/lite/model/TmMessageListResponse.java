/*
 * Maps the getTextMessages4VehicleResponse element, wherever it sits in the reply, into the two
 * size attributes and the list of per-vehicle message groups.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.List;

@XMLObject("//getTextMessages4VehicleResponse")
public class TmMessageListResponse {

    @XMLField("@responseSize")
    private String responseSize;

    @XMLField("@resultSize")
    private String resultSize;

    @XMLField("MessagesForVehicle")
    private List<TmMessagesForVehicleResponse> listMessagesResponse;

    public String getResponseSize() {
        return responseSize;
    }

    public String getResultSize() {
        return resultSize;
    }

    /**
     * Returns the field itself, without making a copy.
     */
    public List<TmMessagesForVehicleResponse> getMessageList() {
        return this.listMessagesResponse;
    }

}
