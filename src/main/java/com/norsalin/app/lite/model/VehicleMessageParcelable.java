package com.norsalin.app.lite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsalin.app.lite.db.model.generated.TmMessage;

/**
 * Class for transport of vehicle messages between all activities via an intent.
 */
public class VehicleMessageParcelable extends FBParcelable {
    /**
     * Creator object to dispatch a parcel into an object.
     */
    public static final Parcelable.Creator<VehicleMessageParcelable> CREATOR = new
            VehicleMessageParcelableCreator();
    /**
     * The sentTime parcel item.
     */
    private String sentTime;
    /**
     * The messageText parcel item.
     */
    private String messageText;
    /**
     * The id parcel item.
     */
    private final String id;
    /**
     * The fromVehicle parcel item.
     */
    private String fromVehicle;
    /**
     * The vehicleId parcel item.
     */
    private final String vehicleId;

    /**
     * @param tmMessage The {@link TmMessage} object to use for transformation.
     */
    public VehicleMessageParcelable(final TmMessage tmMessage) {
        // The sent time is stored as the decimal text of getTime(), so 1500 becomes "1500". It
        // stays null when there is no sent time.
        if (tmMessage.getSentTime() != null) {
            sentTime = String.valueOf(tmMessage.getSentTime().getTime());
        }
        messageText = tmMessage.getMessage();
        // The message id must be non-null, because toString() is called on it unconditionally.
        id = tmMessage.getId().toString();

        // A missing from-vehicle value stays null instead of becoming the text "null".
        if (tmMessage.getFromVehicle() != null) {
            fromVehicle = tmMessage.getFromVehicle().toString();
        }
        vehicleId = tmMessage.getVehicleId();
    }

    /**
     * Inflates the item by an incoming parcel.
     *
     * @param in Parcel to reconstruct this item of.
     */
    public VehicleMessageParcelable(final Parcel in) {
        // The array length and index order must match writeToParcel exactly, because
        // readStringArray fills an array of the length that was written.
        String[] data = new String[5];
        in.readStringArray(data);
        sentTime = data[0];
        messageText = data[1];
        id = data[2];
        fromVehicle = data[3];
        vehicleId = data[4];
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The slot order mirrors the parcel constructor. Adding a field means changing both
        // methods and the array size together.
        String[] data = new String[5];
        data[0] = sentTime;
        data[1] = messageText;
        data[2] = id;
        data[3] = fromVehicle;
        data[4] = vehicleId;
        dest.writeStringArray(data);
    }

    /**
     * @return the sentTime
     */
    public String getSentTime() {
        return sentTime;
    }

    /**
     * @return the messageText
     */
    public String getMessageText() {
        return messageText;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the fromVehicle
     */
    public String getFromVehicle() {
        return fromVehicle;
    }

    /**
     * @return the vehicleId
     */
    public String getVehicleId() {
        return vehicleId;
    }

    /**
     * Getter for CREATOR.
     *
     * @return CREATOR
     */
    public static Parcelable.Creator<VehicleMessageParcelable> getCreator() {
        return CREATOR;
    }

    /**
     * Static private class used to create an new instance from a parcel.
     */
    private static final class VehicleMessageParcelableCreator implements Parcelable.Creator<VehicleMessageParcelable> {
        /**
         * {@inheritDoc}
         */
        @Override
        public VehicleMessageParcelable createFromParcel(final Parcel in) {
            return new VehicleMessageParcelable(in);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public VehicleMessageParcelable[] newArray(final int size) {
            return new VehicleMessageParcelable[size];
        }
    }
}
