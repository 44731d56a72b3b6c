/*
 * Maps one p725:VEHICLE entry of the vehicle list. It keeps the inoid attribute, chassis, fleet
 * vehicle number and registration as strings, and turns each p725:VEHICLEHARDWARE child into a
 * VehicleHardwareResponse in a list.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

import java.util.List;

/**
 * single vehicle entry of the vehicle list response. <br/>
 * 
 */
@XMLObject("p725:VEHICLE")
public class VehicleResponse {
	@XMLField("@inoid")
	private String inoid;

	@XMLField("CHASSIS")
	private String chassis;

	@XMLField("FLEETVEHICLE/VEHICLENUMBER")
	private String vehicleNumber;

	@XMLField("FLEETVEHICLE/REGISTRATION")
	private String registration;

	@XMLField("p725:VEHICLEHARDWARE")
	private List<VehicleHardwareResponse> vehicleHardware;

	public String getInoid() {
		return inoid;
	}

	public String getChassis() {
		return chassis;
	}

	public String getVehicleNumber() {
		// This is the only getter that replaces null, returning an empty string, so toString never
		// prints null for the vehicle number. The other getters can still return null.
		if(vehicleNumber == null)
			return ""; //initialize vehicle no with empty String
		else
			return vehicleNumber;
	}
	public String getRegistration() {
		return registration;
	}

	public List<VehicleHardwareResponse> getVehicleHardware() {
		return vehicleHardware;
	}

	@Override
	public String toString() {
		StringBuilder toString = new StringBuilder();
		
		toString.append(getVehicleNumber());
		toString.append(" / ");
		toString.append(getRegistration());
		toString.append(" - ");
		toString.append(getChassis());
		toString.append("(");
		toString.append(getInoid());
		toString.append(")");

		return toString.toString();

	}
}
