package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

import java.util.List;

/**
 * Listener interface for last position list callback.
 */
public interface LastPositionListListener
{
    /**
     * Callback to be invoked in case of response received.
     */
    void lastPositionListResponseReceived(final List<GetLastPositionResponse> responseList, final String result,
                                          final String responseSize);

    /**
     * Callback to be invoked in case of a failure.
     */
    void lastPositionListExceptionReceived(final int errorNumber, final SOAP11Fault soapFault, final SOAPException exception);
}
