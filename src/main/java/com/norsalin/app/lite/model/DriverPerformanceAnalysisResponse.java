package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;

/**
 * Fields shared by both driver report types. They are protected so subclass toString can read
 * driverNameId.
 */
public class DriverPerformanceAnalysisResponse extends PerformanceAnalysisResponse {

	/** <code>DriverNameID</code> node in the driver performance analysis report */
	@XMLField(value = "DriverNameID")
	protected String driverNameId;

	/** <code>VehicleID</code> node in the driver performance analysis report */
	@XMLField(value = "VehicleID")
	protected String vehicleId;
	
	public String getDriverNameId() {
		return driverNameId;
	}

	public String getVehicleId() {
		return vehicleId;
	}
	
}
