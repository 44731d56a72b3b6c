/*
 * Callback for a driver-list request: success passes the drivers plus result and response size
 * strings, and failure passes an error code, SOAP fault and exception.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

import java.util.List;

public interface DriverListListener {
	
	public void driverListResponseReceived(List<DriverResponse> driverlist, String resultSize, String responseSize);
	
	public void driverListExceptionReceived(int errorCode, SOAP11Fault fault, SOAPException exception);

}
