/*
 * Maps one p725:Msg position message. Every field is read from the message's Header, with the
 * position values under Header/Position, and each is kept as a raw string behind a plain getter.
 * toString gives a short log line.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * individual position entry. <br/>
 * 
 */
@XMLObject("p725:Msg")
public class VehiclePosResponse {
	@XMLField("Header/Position/PosText")
	private String posText;

	/**
	 * The timestamp and vehicle ID sit directly under Header, not under Position.
	 */
	@XMLField("Header/VehicleTimestamp")
	private String vehTimestamp;

	@XMLField("Header/Position/GPSStatus")
	private String gpsStatus;

	@XMLField("Header/Position/Long")
	private String longitude;

	@XMLField("Header/Position/Lat")
	private String latitude;

	@XMLField("Header/Position/Course")
	private String course;

	@XMLField("Header/Position/Speed")
	private String speed;

	@XMLField("Header/Position/KM")
	private String km;

	
	@XMLField("Header/VehicleID")
	private String vehicleID;

	public String getVehicleID()
	{
		return vehicleID;
	}

	public String getTimestamp(){
		return vehTimestamp;
	}
	public String getPosText(){
		return posText;
	}
	public String getLongitude(){
		return longitude;
	}
	public String getLatitude(){
		return latitude;
	}
	public String getCourse(){
		return course;
	}
	public String getSpeed(){
		return speed;
	}	
	public String getGpsStatus(){
		return gpsStatus;
	}
	public String getKm(){
		return km;
	}
	@Override
	public String toString() {
		// The output has the form "Pos: posText - timestamp - gpsStatus(VehId:id)". Longitude,
		// latitude, course, speed and km are left out, and a missing value prints as null.
		StringBuilder toString = new StringBuilder();
		
		toString.append("Pos: ");
		toString.append(posText);
		toString.append(" - ");
		toString.append(vehTimestamp);
		toString.append(" - ");
		toString.append(gpsStatus);
		toString.append("(VehId:");
		toString.append(vehicleID);
		toString.append(")");

		return toString.toString();

	}
}
