/*
 * Holds one vehicle position entry: the driver and vehicle IDs, plus the fields of the nested
 * Position element. Everything stays as text exactly as parsed, so coordinates, speed, course and
 * KM need conversion before any numeric use.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * Data model object for last position SOAP response
 */
@XMLObject("p725:Positions")
public class GetLastPositionResponse
{

    @XMLField("DriverNameID")
    private String driverNameID;
    @XMLField("VehicleID")
    private String vehicleID;
    /**
     * The leading @ maps an attribute of Position, while the other Position paths map child
     * elements.
     */
    @XMLField("Position/@timestamp")
    private String timestamp;
    @XMLField("Position/PosText")
    private String posText;
    @XMLField("Position/Long")
    private String longitude;
    @XMLField("Position/Lat")
    private String latitude;
    @XMLField("Position/Course")
    private String course;
    @XMLField("Position/Speed")
    private String speed;
    @XMLField("Position/KM")
    private String km;

    public String getDriverNameId()
    {
        return driverNameID;
    }

    public String getVehicleID()
    {
        return vehicleID;
    }

    public String getTimestamp()
    {
        return timestamp;
    }

    public String getPosText()
    {
        return posText;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public String getCourse()
    {
        return course;
    }

    public String getSpeed()
    {
        return speed;
    }

    public String getKm()
    {
        return km;
    }

    @Override
    public String toString()
    {
        // Gives log text such as "Pos: Main St(lat/lon: 59.9/10.7) - <timestamp>(VehId:7)"; absent
        // values print as "null".
        final StringBuilder sb = new StringBuilder("Pos: ");
        sb.append(posText);
        sb.append("(lat/lon: ");
        sb.append(latitude);
        sb.append("/");
        sb.append(longitude);
        sb.append(") - ");
        sb.append(timestamp);
        sb.append("(VehId:");
        sb.append(vehicleID);
        sb.append(")");
        return sb.toString();
    }
}
