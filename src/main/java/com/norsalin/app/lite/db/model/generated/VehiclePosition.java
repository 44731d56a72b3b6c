/*
 * Holds one VEHICLE_POSITION row as a plain value object: a timestamp, position and motion
 * readings kept as strings, a vehicle identifier and a flag. It has no session and no relation,
 * and the vehicle is linked only by the vehicleID string value. The getters return exactly what
 * was set or passed to a constructor; nothing is converted or checked.
 */
package com.norsalin.app.lite.db.model.generated;

/**
 * Entity mapped to table "VEHICLE_POSITION".
 */
public class VehiclePosition {

    /**
     * Null until the row is stored and a key assigned.
     */
    private Long id;
    private java.util.Date vehTimestamp;
    /**
     * Coordinates are kept as text, so any numeric parsing or range checking is up to callers.
     */
    private String longitude;
    private String latitude;
    private String posText;
    private String course;
    /**
     * Like course and km, speed is a String with no unit or format enforced here.
     */
    private String speed;
    private String km;
    private String gpsStatus;
    /**
     * A plain String, not a foreign key object, so no related row is loaded from it.
     */
    private String vehicleID;
    /**
     * Boxed, so it has three states: null, true and false.
     */
    private Boolean deltaPos;

    public VehiclePosition() {
    }

    public VehiclePosition(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow field order, so callers filling from ordered columns must pass values in
     * this sequence.
     */
    public VehiclePosition(Long id, java.util.Date vehTimestamp, String longitude, String latitude, String posText, String course, String speed, String km, String gpsStatus, String vehicleID, Boolean deltaPos) {
        this.id = id;
        this.vehTimestamp = vehTimestamp;
        this.longitude = longitude;
        this.latitude = latitude;
        this.posText = posText;
        this.course = course;
        this.speed = speed;
        this.km = km;
        this.gpsStatus = gpsStatus;
        this.vehicleID = vehicleID;
        this.deltaPos = deltaPos;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getVehTimestamp() {
        return vehTimestamp;
    }

    public void setVehTimestamp(java.util.Date vehTimestamp) {
        this.vehTimestamp = vehTimestamp;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getPosText() {
        return posText;
    }

    public void setPosText(String posText) {
        this.posText = posText;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getGpsStatus() {
        return gpsStatus;
    }

    public void setGpsStatus(String gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public String getVehicleID() {
        return vehicleID;
    }

    public void setVehicleID(String vehicleID) {
        this.vehicleID = vehicleID;
    }

    public Boolean getDeltaPos() {
        return deltaPos;
    }

    public void setDeltaPos(Boolean deltaPos) {
        this.deltaPos = deltaPos;
    }

}
