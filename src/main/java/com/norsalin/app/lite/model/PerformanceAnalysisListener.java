/*
 * Callback for failed performance-analysis requests, receiving a parsed error code, the SOAP fault
 * and the exception.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

public interface PerformanceAnalysisListener {
    void performanceAnalysisExceptionReceived(final int errorCode, SOAP11Fault soapFault, final SOAPException exception);
}
