/*
 * Stores one service provider, filled field by field through addData with a column index from 0 to
 * 8, and formats it for display as title, address line and map key. Coordinates are kept as the
 * strings given, while the GeoPoint is set separately and is not derived from them here.
 */
package com.norsalin.app.lite.model;

import java.util.Arrays;

import org.osmdroid.util.GeoPoint;

public class FBServiceProvider
{

    /**
     * Column indexes accepted by addData; any other index is silently ignored.
     */
    private static final int COLUMN_NAME      = 0;
    private static final int COLUMN_ZIP       = 1;
    private static final int COLUMN_CITY      = 2;
    private static final int COLUMN_STREET    = 3;
    private static final int COLUMN_PHONE     = 4;
    private static final int COLUMN_URL       = 5;
    private static final int COLUMN_LATITUDE  = 6;
    private static final int COLUMN_LONGITUDE = 7;
    private static final int COLUMN_SEGMENT   = 8;

    private String           name;
    private String           street;
    private String           postalcode;
    private String           city;
    private String[]         segment;
    private String           telephone;
    private String           homePage;
    private String           latitude;
    private String           longitude;
    /**
     * Set only through setGeoPoint; addData does not touch it.
     */
    private GeoPoint         geoPoint;

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return the street
     */
    public String getStreet()
    {
        return street;
    }

    /**
     * @return the postalcode
     */
    public String getPostalcode()
    {
        return postalcode;
    }

    /**
     * @return the city
     */
    public String getCity()
    {
        return city;
    }

    /**
     * @return the telephone
     */
    public String getTelephone()
    {
        return telephone;
    }

    /**
     * @return the homePage
     */
    public String getHomePage()
    {
        return homePage;
    }
    
    

    /**
     * @return the longitude
     */
    public String getLongitude()
    {
        return longitude;
    }

    /**
     * @return the latitude
     */
    public String getLatitude()
    {
        return latitude;
    }
    
    

    /**
     * @return the geoPoint
     */
    public GeoPoint getGeoPoint()
    {
        return geoPoint;
    }

    /**
     * @param geoPoint the geoPoint to set
     */
    public void setGeoPoint(GeoPoint geoPoint)
    {
        this.geoPoint = geoPoint;
    }
    
    public String getKey() 
    {
        // Plain string concatenation with no separator: latitude "52.1" and longitude "13.4" give
        // "52.113.4"; unset values appear as "null".
        return latitude+longitude;
    }

    public String toString()
    {
        StringBuilder strBuild = new StringBuilder();
        strBuild.append("Service Provider: ");
        strBuild.append(name);
        strBuild.append(" - ");
        strBuild.append(city);
        strBuild.append("/");
        // Arrays.toString prints an unset segment array as "null" and a set one as, for example,
        // "[tires, glass]".
        strBuild.append(Arrays.toString(segment));
        return strBuild.toString();
    }

    public String getTitle()
    {
        // Requires a name, since StringBuilder rejects a null initial string; the result looks
        // like "Name - tires, glass".
        StringBuilder strBuilder = new StringBuilder(getName());
        strBuilder.append(" - ");
        strBuilder.append(getSegments());
        return strBuilder.toString();
    }
    
    public String getSegments() {
        StringBuilder strBuilder = new StringBuilder();
        // Requires the segment column to have been added, because iterating a null array throws.
        for (String seg: segment)
        {
            // A separator goes before every element but the first, so ["a","b"] becomes "a, b".
            if(strBuilder.length() > 0 ) {
                strBuilder.append(", ");
            }
            strBuilder.append(seg);
        }
        return strBuilder.toString();
    }

    public String getAdressInfo()
    {
        // Requires a city for the same reason as getTitle; the comma has no space after it, giving
        // "City,Street".
        StringBuilder strBuilder = new StringBuilder(getCity());
        strBuilder.append(",");
        strBuilder.append(getStreet());
        return strBuilder.toString();
    }

    public void addData(int data, String token)
    {
        switch (data)
        {
            case COLUMN_NAME:
                name = token;
                break;
            case COLUMN_ZIP:
                postalcode = token;
                break;
            case COLUMN_CITY:
                city = token;
                break;
            case COLUMN_STREET:
                street = token;
                break;
            case COLUMN_PHONE:
                telephone = token;
                break;
            case COLUMN_URL:
                homePage = token;
                break;
            case COLUMN_LATITUDE:
                latitude = token;
                break;
            case COLUMN_LONGITUDE:
                longitude = token;
                break;
            case COLUMN_SEGMENT:
                // Splits on every single whitespace character, so "a  b" with two spaces yields
                // "a", "", "b" and getSegments shows "a, , b".
                segment = token.split("\\s");
                break;
            default:

        }
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name)
    {

        this.name = name;
    }

}
