/*
 * Maps one FLEET element of the getFleet SOAP response onto a read-only object. The IceSoap parser
 * fills each private field from the XPath in its XMLField annotation, with address and time zone
 * read from the nested FLEETINFORMATION children. The getters only hand those parsed values back.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * Data model object for fleet list SOAP response
 */
@XMLObject("//p725:getFleetResponse/p725:GetFleetResponse/p725:FLEET")
public class FleetResponse
{
    @XMLField("FLEETID")
    private String fleetId;
    @XMLField("FLEETNAME")
    private String fleetName;
    @XMLField("FLEETINFORMATION/STREET")
    private String street;
    @XMLField("FLEETINFORMATION/CITY")
    private String city;
    @XMLField("FLEETINFORMATION/COUNTRY")
    private String country;
    @XMLField("FLEETINFORMATION/FLEETTIMEZONEID")
    private String timezoneId;

    public String getFleetId()
    {
        return fleetId;
    }

    public String getFleetName()
    {
        return fleetName;
    }

    public String getStreet()
    {
        return street;
    }

    public String getCity()
    {
        return city;
    }

    public String getCountry()
    {
        return country;
    }

    public String getTimezoneId()
    {
        return timezoneId;
    }

    @Override
    public String toString()
    {
        // Builds log text such as "Fleet: North - Oslo/Norway(12)"; a missing field appears as
        // "null", since StringBuilder.append writes that for a null String.
        final StringBuilder sb = new StringBuilder("Fleet: ");
        sb.append(getFleetName());
        sb.append(" - ");
        sb.append(getCity());
        sb.append("/");
        sb.append(getCountry());
        sb.append("(");
        sb.append(getFleetId());
        sb.append(")");
        return sb.toString();
    }
}
