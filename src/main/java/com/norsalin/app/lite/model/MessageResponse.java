/*
 * Maps one message from a reply, filling the header fields and free-text body from the annotated
 * XML paths and exposing them read-only. ConfirmationType lists confirmation states, but nothing
 * in this class turns the confirmation string into one.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;

public class MessageResponse {

    //response elements
    @XMLField("Header/Confirmation")
    private String confirmation;
    @XMLField("Header/Messagetype")
    private String messageType;
    @XMLField("Header/VehicleID")
    private String vehicleID;
    @XMLField("Header/ServerTimestamp")
    private String serverTimestamp;

    @XMLField("Body/FreetextMsg")
    private String freetextMsg;



    public String getFreetextMsg() {
        return freetextMsg;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getConfirmation() {
        return confirmation;
    }

    public String getVehicleID() {
        return vehicleID;
    }

    public String getServerTimestamp() {
        return serverTimestamp;
    }

    public enum ConfirmationType {
        RECEIVED,
        SENT,
        SENDING,
    }
}
