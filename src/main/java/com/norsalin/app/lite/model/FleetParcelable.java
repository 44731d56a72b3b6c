/*
 * Carries six fleet strings between Android components through a Parcel, built from a database
 * Fleet entity, from plain values or from a Parcel. The values travel as one String array in the
 * fixed order id, name, city, street, country, timezone, so writeToParcel and the Parcel
 * constructor must keep the same order and count.
 */
package com.norsalin.app.lite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsalin.app.lite.db.model.generated.Fleet;

/**
 * Fleet data preparation for parcel
 */
public class FleetParcelable extends FBParcelable
{

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<FleetParcelable> CREATOR  = new FleetParcelableCreator();

    private final String                                    id;
    private final String                                    name;
    private final String                                    city;
    private final String                                    street;
    private final String                                    country;
    private final String                                    timezone;
    
    private static final class FleetParcelableCreator implements Parcelable.Creator<FleetParcelable>
    {

        @Override
        public FleetParcelable createFromParcel(Parcel source)
        {
                return new FleetParcelable(source);
        }

        @Override
        public FleetParcelable[] newArray(int size)
        {
            // Allocates an empty typed array of the requested size for reading arrays of these
            // parcels.
            return new FleetParcelable[size];
        }

    }

    public FleetParcelable(Parcel in)
    {
        // Sized six to match the six strings written by writeToParcel.
        String[] data = new String[6];
        
        in.readStringArray(data);
        this.id       = data[0];
        this.name     = data[1];
        this.city     = data[2];
        this.street   = data[3];
        this.country  = data[4];
        this.timezone = data[5];
    }

    public FleetParcelable(String id, String name, String city, String street, String country, String timezone)
    {
        this.id       = id;
        this.name     = name;
        this.city     = city;
        this.street   = street;
        this.country  = country;
        this.timezone = timezone;
    }

    public FleetParcelable(Fleet fleet)
    {
        // The entity's id must be non-null, since toString is called on it; the other fields may
        // be null and are copied as they are.
        this.id       = fleet.getId().toString();
        this.name     = fleet.getName();
        this.city     = fleet.getCity();
        this.street   = fleet.getStreet();
        this.country  = fleet.getCountry();
        this.timezone = fleet.getTimezone();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Null entries are allowed in a string array and come back as null on the reading side.
        dest.writeStringArray(new String[] { this.id, 
                this.name, 
                this.city, 
                this.street, 
                this.country, 
                this.timezone });
    }
    
    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getCity()
    {
        return city;
    }

    public String getStreet()
    {
        return street;
    }

    public String getCountry()
    {
        return country;
    }

    public String getTimezone()
    {
        return timezone;
    }
}
