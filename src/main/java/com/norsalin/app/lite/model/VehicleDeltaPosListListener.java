package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

import java.util.List;

/**
 * A listener interface registered to the {@link VehicleDeltaPosList} to handle events triggered from receiving the
 * server responses.
 */
public interface VehicleDeltaPosListListener {
    /**
     * Handles the response of the webservice request.
     *
     * @param response List of vehicle positions within the requested time span.
     */
    void vehicleDeltaPosListResponseReceived(List<VehicleDeltaPosResponse> response, String numberOfResults, String
            pageSize);

    /**
     * Handles an exception raised by the SOAP endpoint on executing the webservice request.
     *
     * @param soapFault Description of the fault triggering the exception.
     * @param e         The exception that has been raised.
     */
    void vehiclePositionExceptionReceived(int errorCode, SOAP11Fault soapFault, SOAPException e);
}
