package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * single driver entry of the driver list response. <br/>
 * 
 */
@XMLObject("p725:DriverInfo")
public class DriverResponse {
	@XMLField("p725:DriverID")
	private String driverID;

	@XMLField("p725:DriverNameID")
	private String driverNameID;

	@XMLField("p725:FirstName")
	private String firstName;

	@XMLField("p725:LastName")
	private String lastName;

	@XMLField("p725:Comment")
	private String comment;

	@XMLField("p725:Status")
	private String status;

	public String getDriverID() {
		return driverID;
	}

	public String getDriverNameID() {
		return driverNameID;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getComment() {
		return comment;
	}

	public String getStatus() {
		return status;
	}

}
