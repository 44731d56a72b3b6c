package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

import java.util.List;

/**
 * Handles callback events after getting the server's response for vehicle message list request.
 */
public interface VehicleMessageListListener {
    /**
     * Handles an error that happens on a message list request.
     *
     * @param e The exception that has been raised.
     */
    void messageListErrorResponseReceived(int errorCode, SOAP11Fault soapFault, SOAPException e);

    /**
     * Handles received message list from server.
     *
     * @param response The response data from server containing various message data of vehicle.
     */
    void vehicleMsgListResponseReceived(List<VehicleMessageResponse> response, String numberOfResults, String
            pageSize);
}
