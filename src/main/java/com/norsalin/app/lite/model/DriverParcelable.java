/*
 * Carries a driver's first and last name, comment, status, driver id and driver name id across
 * Android parcels. An instance can be built from the database Driver entity, from six loose
 * strings or from a parcel. writeToParcel and the parcel constructor pack these six fields into
 * one string array in the same fixed order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.norsalin.app.lite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsalin.app.lite.db.model.generated.Driver;

public class DriverParcelable extends FBParcelable {

		private String firstName;

		private String lastName;

		private String comment;

		private String status;

		private String driverId;

		private String driverNameId;

		/**
		 * Android finds this public static CREATOR field by name when unparcelling, so renaming or
		 * removing it breaks reading instances back.
		 */
		public static final Parcelable.Creator<DriverParcelable> CREATOR = new Parcelable.Creator<DriverParcelable>() {
			public DriverParcelable createFromParcel(Parcel in) {
				return new DriverParcelable(in);
			}

			public DriverParcelable[] newArray(int size) {
				return new DriverParcelable[size];
			}
		};

		public DriverParcelable(Parcel in) {
			// readStringArray fills a preallocated array and needs the stored length to match it,
			// so this size must stay equal to the one used in writeToParcel.
			String[] data = new String[6];
			in.readStringArray(data);
			firstName = data[0];
			lastName = data[1];
			comment = data[2];
			status = data[3];
            driverId = data[4];
            driverNameId = data[5];
		}

		public DriverParcelable(String firstName, String lastName,
				String comment, String status, String driverId, String driverNameId) {
			this.firstName = firstName;
			this.lastName = lastName;
			this.comment = comment;
			this.status = status;
            this.driverId = driverId;
            this.driverNameId = driverNameId;
		}

		/**
		 * Copies all six fields from the Driver entity; passing a null driver throws
		 * NullPointerException on the first getter.
		 */
		public DriverParcelable(Driver driver) {
			this.firstName = driver.getFirstName();
			this.lastName = driver.getLastName();
			this.comment = driver.getComment();
			this.status = driver.getStatus();
            this.driverId = driver.getDriverID();
            this.driverNameId = driver.getDriverNameID();
		}
		
		public String getFirstName() {
	        return firstName;
        }

		public void setFirstName(String firstName) {
	        this.firstName = firstName;
        }

		public String getLastName() {
	        return lastName;
        }

		public void setLastName(String lastName) {
	        this.lastName = lastName;
        }

		public String getComment() {
	        return comment;
        }

		public void setComment(String comment) {
	        this.comment = comment;
        }

		public String getStatus() {
	        return status;
        }

		public void setStatus(String status) {
	        this.status = status;
        }

		public String getDriverId() {
	        return driverId;
        }

		public void setDriverId(String driverId) {
	        this.driverId = driverId;
        }

        public String getDriverNameId() {
            return driverNameId;
        }

        public void setDriverNameId(String driverNameId) {
            this.driverNameId = driverNameId;
        }

		/**
		 * Indices 0 to 5 must line up with the parcel constructor, so a new field means growing
		 * both arrays in the same order; flags is not used.
		 */
		public void writeToParcel(Parcel parcel, int flags) {
			String[] data = new String[6];
			data[0] = firstName;
			data[1] = lastName;
			data[2] = comment;
			data[3] = status;
            data[4] = driverId;
            data[5] = driverNameId;
			parcel.writeStringArray(data);
		}
	
}
