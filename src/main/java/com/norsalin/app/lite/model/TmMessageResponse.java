/*
 * One conversation message holding its text, the sent time as a raw string, and a boxed Boolean
 * that tells whether it came from the vehicle and can therefore be null.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;

public class TmMessageResponse {

    @XMLField("SentTime")
    private String  sentTime;
    @XMLField("FromVehicle")
    private Boolean fromVehicle;
    @XMLField("Message")
    private String message;

    public String getMessage() {
        return message;
    }

    public String getSentTime() {
        return sentTime;
    }

    public Boolean getFromVehicle() {
        return fromVehicle;
    }
}
