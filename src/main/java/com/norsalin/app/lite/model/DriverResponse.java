/*
 * Holds one driver entry of the driver list SOAP response. IceSoap fills each private field from
 * the child element named in its XMLField annotation. The class offers only getters, so its values
 * can be read but not changed after parsing.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * single driver entry of the driver list response. <br/>
 * 
 */
@XMLObject("p725:DriverInfo")
public class DriverResponse {
	@XMLField("DriverID")
	private String driverID;

	@XMLField("DriverNameID")
	private String driverNameID;

	@XMLField("FirstName")
	private String firstName;

	@XMLField("LastName")
	private String lastName;

	@XMLField("Comment")
	private String comment;

	@XMLField("Status")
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
