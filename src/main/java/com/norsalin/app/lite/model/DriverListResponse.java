package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.List;

/**
 * This class represents the SOAP response of Driver-list request.
 * <p>
 * It is configured so that the deserialisation process will deserialise the
 * values starting from <code>"//p725:getDriverResponse/p725:GetDriverResponse"</code> XML node.
 *
 */
@XMLObject("//p725:getDriverResponse/p725:GetDriverResponse")
public class DriverListResponse {
	
	/** <code>@responseSize</code> attribute in <code>&ltdriver:GetDriverResponse responseSize="131"&gt</code> */
	@XMLField(value = "@responseSize")
	private String responseSize;
	
	/** <code>@resultSize</code> attribute in <code>&ltdriver:GetDriverResponse resultSize="131"&gt</code> */
	@XMLField(value = "@resultSize")
	private String resultSize;

	/** <code>nsp:DriverInfo</code> nodes belonging to <code>&ltnsp:GetDriverResponse&gt</code> */
	@XMLField(value = "p725:DriverInfo")
	private List<DriverResponse> listDriver;
	
	/**
	 * Returns the <code>driverInfo</code> node information.
	 * 
	 * @return list of drivers
	 */
	public List<DriverResponse> getDriverList() {
		return listDriver;
	}
	
	/**
	 * Raw text of the resultSize attribute; callers parse it themselves.
	 */
	public String getResultSize() {
		return resultSize;
	}
	
	/**
	 * Raw text of the responseSize attribute; like resultSize it is passed on unparsed.
	 */
	public String getResponseSize() {
		return responseSize;
	}

}
