/*
 * Receives the outcome of TmMessageList requests: either the per-vehicle message groups with the
 * raw size strings, or an error code with the fault and exception.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

import java.util.List;

public interface TmMessageListListener {

    void tmMessageListResponseReceived(List<TmMessagesForVehicleResponse> messageList, String resultSize, String responseSize);

    void tmMessageListErrorResponseReceived(final int errorCode, final SOAP11Fault soapFault, final SOAPException exception);
}
