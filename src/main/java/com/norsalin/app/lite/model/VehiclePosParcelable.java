/*
 * Carries one vehicle position as seven strings so it can be passed between Android components in
 * a Parcel. writeToParcel packs the fields into one string array in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back by index in that same order, so any added
 * or reordered field must be changed in both places. Only vehicle can be changed after
 * construction.
 */
package com.norsalin.app.lite.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VehiclePosParcelable implements Parcelable {
	private String vehicle;
	private final String date;
	private final String lon;
	private final String lat;
	private final String pos;
	private final String km;
	private final String gpsState;

	public VehiclePosParcelable(final String vehicle, final String date,final String lon, final String lat, final String pos, final String km, final String gpsState) {
		this.vehicle = vehicle;
		this.date = date;
		this.lon = lon;
		this.lat = lat;
		this.pos = pos;
		this.km = km;
		this.gpsState = gpsState;
	}
	public String getVehicle(){
		return this.vehicle;
	}
	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}
	public String getDate(){
		return this.date;
	}
	public String getLon(){
		return this.lon;
	}
	public String getLat(){
		return this.lat;
	}
	public String getPos(){
		return this.pos;
	}	
	public String getKm(){
		return this.km;
	}
	public String getGpsState(){
		return this.gpsState;
	}
	/**
	 * Reads the fields in the same order as they are written  <br/>
	 */
	public VehiclePosParcelable(Parcel s) {
		// The array must have exactly seven slots to match what writeToParcel wrote.
		// Parcel.readStringArray fills a pre-sized array and throws on a length mismatch instead
		// of resizing.
		String[] data = new String[7]; // prepare parcel object 
		s.readStringArray(data);
		this.vehicle = data[0];
		this.date = data[1];
		this.lon = data[2];
		this.lat = data[3];
		this.pos = data[4];
		this.km = data[5];	
		this.gpsState = data[6];  //set last
	}
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields in the same order as they are read  <br/>
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] {
				this.vehicle,
				this.date,
				this.lon,
				this.lat,
				this.pos,
				this.km,
				this.gpsState
				});
	}

	/**
	 * Android finds this static field by the name CREATOR when it rebuilds instances from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<VehiclePosParcelable> CREATOR = new VehiclePosParcelableCreator();

	static final class VehiclePosParcelableCreator implements Parcelable.Creator<VehiclePosParcelable> {
		@Override
		public VehiclePosParcelable createFromParcel(Parcel within) {
			return new VehiclePosParcelable(within);
		}

		@Override
		public VehiclePosParcelable[] newArray(int size) {
			return new VehiclePosParcelable[size];
		}
	}

}
