/*
 * Holds a Driver's two identifiers and its last-update time, read once at construction, along with
 * the entity itself. Equality and hash use only driverID and driverNameID, so DTOs for different
 * rows with the same pair merge in a set, and lastUpdate never affects equality.
 */
package com.norsalin.app.lite.db.dto;

import com.norsalin.app.lite.db.model.generated.Driver;

import java.util.Date;

public class DriverDTO {
	
	private final String driverNameID;
	private final String driverID;
	private final Driver driver;
	private final Date lastUpdate;

	/**
	 * A null driver throws a NullPointerException on the first getter call.
	 */
	public DriverDTO(Driver driver) {
		this.driver = driver;
		this.driverNameID = driver.getDriverNameID();
		this.driverID = driver.getDriverID();
		this.lastUpdate = driver.getLastupdate();
	}
	
	public String getDriverNameID() {
		return driverNameID;
	}
	
	public String getDriverID() {
		return driverID;
	}

    public Driver getDriver() { return driver; }

    public Date getLastUpdate() {
        return lastUpdate;
    }

	/**
	 * A null identifier contributes 0, which matches equals treating two nulls as equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((getDriverID() == null) ? 0 : getDriverID().hashCode());
		result = prime
				* result
				+ ((getDriverNameID() == null) ? 0 : getDriverNameID()
						.hashCode());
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
		DriverDTO other = (DriverDTO) obj;
		if (driverID == null) {
			if (other.driverID != null)
				return false;
		} else if (!driverID.equals(other.driverID))
			return false;
		if (driverNameID == null) {
			if (other.driverNameID != null)
				return false;
		} else if (!driverNameID.equals(other.driverNameID))
			return false;
		return true;
	}

}
