package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

import java.util.List;

/**
 * Application listener for the vehicle position list callback
 * 
 * 
 */
public interface VehiclePosListListener {
	/**
	 * receive the vehicle position list request/response
	 * 
	 * @param listVehiclePosResponse
	 *            vehicle position list response
	 * @param resultSize
	 *            number of results from the overall list of log entries
	 * @param responseSize
	 *            number of list entries
	 */
	public void vehiclePosListResponseReceived(List<VehiclePosResponse> listVehiclePosResponse, String resultSize, String responseSize);

	/**
	 * receive fault codes on async VehiclePosList HTTP-Reqs
	 * 
	 * @param exceptionType error code extracted from the exception message
	 * @param errorSoapFault SOAP fault of the request, may be null
	 * @param exc the exception
	 */
	public void vehiclePositionExceptionReceived(int exceptionType, SOAP11Fault errorSoapFault, SOAPException exc);	
}
