package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

import java.util.List;

/**
 * A listener interface registered to the {@link VehicleList} to handle events triggered from receiving the server
 * responses.
 */

public interface VehicleListListener {
    /**
     * Handles the response of the webservice request.
     *
     * @param response List of vehicles.
     */
    void vehicleListResponseReceived(List<VehicleResponse> response, String numberOfResults, String pageSize);

    /**
     * Handles an exception raised by the SOAP endpoint on executing the webservice request.
     *
     * @param soapFault Description of the fault triggering the exception.
     * @param e         The exception that has been raised.
     */
    void vehicleListErrorReceived(int errorCode,SOAP11Fault soapFault, SOAPException e);
}
