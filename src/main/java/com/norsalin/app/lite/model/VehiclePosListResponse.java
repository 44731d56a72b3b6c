/*
 * Maps the GetPosReportResponse node. Each p725:Msg child becomes a VehiclePosResponse in the
 * list, and the resultSize and responseSize attributes are kept as unparsed strings for the
 * listener.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.List;

/**
 * List with vehicle position list entries. <br/>
 * 
 */
@XMLObject("//p725:getPosReportResponse/p725:GetPosReportResponse")
public class VehiclePosListResponse {

	@XMLField("p725:Msg")
	private List<VehiclePosResponse> listVehiclePosResponse;

	@XMLField("@resultSize")
	private String resultSize;

	@XMLField("@responseSize")
	private String responseSize;

	public List<VehiclePosResponse> getVehiclePosList() {
		return listVehiclePosResponse;
	}

	public String getResultSize() {
		return this.resultSize;
	}

	public String getResponseSize() {
		return this.responseSize;
	}
}
