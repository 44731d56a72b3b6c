/*
 * Holds a Vehicle's inoid, chassis and last-update time, read once at construction, along with the
 * entity itself. Equality uses only chassis and inoid, so the sets built by VehicleService merge
 * rows that share both values, even when their lastUpdate differs.
 */
package com.norsalin.app.lite.db.dto;

import com.norsalin.app.lite.db.model.generated.Vehicle;

import java.util.Date;

public class VehicleDTO {
	
	private final String inoid;
	private final String chassis;
	private final Vehicle vehicle;
	private final Date lastUpdate;

	/**
	 * A null vehicle throws a NullPointerException on the first getter call.
	 */
	public VehicleDTO(Vehicle vehicle) {
		this.inoid = vehicle.getInoid();
		this.chassis = vehicle.getChassis();
		this.vehicle = vehicle;
		this.lastUpdate = vehicle.getLastupdate();
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	public String getInoid() {
		return inoid;
	}

	public String getChassis() {
		return chassis;
	}
	
	/**
	 * A null chassis or inoid contributes 0, which matches equals treating two nulls as equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((getChassis() == null) ? 0 : getChassis().hashCode());
		result = prime * result + ((getInoid() == null) ? 0 : getInoid().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VehicleDTO other = (VehicleDTO) obj;
		if (chassis == null) {
			if (other.chassis != null)
				return false;
		} else if (!chassis.equals(other.chassis))
			return false;
		if (inoid == null) {
			if (other.inoid != null)
				return false;
		} else if (!inoid.equals(other.inoid))
			return false;
		return true;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}
}
