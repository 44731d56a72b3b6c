/*
 * Holds one FLEET row, with one field per column and no link to a DAO or session, so unlike
 * LastPosition it has no lazy relations or active delete, update or refresh.
 */
package com.norsalin.app.lite.db.model.generated;

/**
 * Entity mapped to table "FLEET".
 */
public class Fleet {

    private Long id;
    private String name;
    private String city;
    private String country;
    private String street;
    private String timezone;

    public Fleet() {
    }

    public Fleet(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order FleetDao.readEntity reads, from id to timezone;
     * id may be null for a fleet not yet inserted.
     */
    public Fleet(Long id, String name, String city, String country, String street, String timezone) {
        this.id = id;
        this.name = name;
        this.city = city;
        this.country = country;
        this.street = street;
        this.timezone = timezone;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

}
