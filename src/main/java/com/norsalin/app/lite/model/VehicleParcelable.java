/*
 * Carries a vehicle's six text fields through an Android Parcel. Instances come from a stored
 * vehicle record, from six separate strings, or from a Parcel. writeToParcel writes the fields as
 * one string array, and the Parcel constructor reads them back by index in the same order.
 */
package com.norsalin.app.lite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsalin.app.lite.db.model.generated.Vehicle;

public class VehicleParcelable implements Parcelable {
    /**
     * Android finds this field by name when unparceling.
     */
    public static final Parcelable.Creator<VehicleParcelable> CREATOR = new VehicleCreator();

    private final String chassis;

    private final String fleetId;

    private final String inoid;

    private final String lastUpdate;

    private final String registration;

    private final String vehiclenumber;




    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    public VehicleParcelable(final Parcel p) {
        // Six slots, one per field; this size and the index order below must match the array
        // written in writeToParcel.
        final String[] data = new String[6];
        p.readStringArray(data);

        chassis = data[0];
        fleetId = data[1];
        inoid = data[2];
        lastUpdate = data[3];
        registration = data[4];
        vehiclenumber = data[5];
    }

    public VehicleParcelable(final String chassis,
                             final String fleetId,
                             final String inoid,
                             final String lastUpdate,
                             final String registration,
                             final String vehicleNumber) {
        this.chassis = chassis;
        this.fleetId = fleetId;
        this.inoid = inoid;
        this.lastUpdate = lastUpdate;
        this.registration = registration;
        this.vehiclenumber = vehicleNumber;
    }



    /**
     * Requires getFleetId() and getLastupdate() to be non-null, since they are converted with
     * toString() and getTime(). The last update is stored as epoch milliseconds in text; for
     * example, getTime() of 2500 becomes "2500".
     */
    public VehicleParcelable(final Vehicle vehicle) {
        this.chassis = vehicle.getChassis();
        this.fleetId = vehicle.getFleetId().toString();
        this.inoid = vehicle.getInoid();
        this.lastUpdate = String.valueOf(vehicle.getLastupdate().getTime());
        this.registration = vehicle.getRegistration();
        this.vehiclenumber = vehicle.getVehiclenumber();
    }
    /**
     * Used for parceling out
     *
     * @param dest The target parcel
     * @param flags Flags set during parceling out
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        // The order is chassis, fleetId, inoid, lastUpdate, registration, vehiclenumber; changing
        // it requires the same change in the Parcel constructor.
        dest.writeStringArray(new String[] {chassis, fleetId, inoid, lastUpdate, registration, vehiclenumber });
    }

    public String getChassis() {
        return chassis;
    }

    public String getFleetId() {
        return fleetId;
    }

    public String getInoid() {
        return inoid;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getRegistration() {
        return registration;
    }

    public String getVehiclenumber() {
        return vehiclenumber;
    }

    /**
     * Creates Objects from a Parcel.
     */
    private static final class VehicleCreator implements Parcelable.Creator<VehicleParcelable> {
        @Override
        public VehicleParcelable createFromParcel(final Parcel source) {
            return new VehicleParcelable(source);
        }

        @Override
        public VehicleParcelable[] newArray(final int size) {
            // Returns an array of the requested size with every element null.
            return new VehicleParcelable[size];
        }
    }

}
