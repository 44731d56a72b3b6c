/*
 * Holds one VEHICLE_HARDWARE row as a plain value object with no session or relation;
 * VehicleHardwareDao fills it from cursors and reads it back through the getters.
 */
package com.norsalin.app.lite.db.model.generated;

/**
 * Entity mapped to table "VEHICLE_HARDWARE".
 */
public class VehicleHardware {

    /**
     * Null until inserted, when the DAO writes the new row id back.
     */
    private Long id;
    private String hardware;
    /**
     * Boxed, so null means no value and is stored as SQL NULL.
     */
    private Integer hardwareid;
    private String inoid;

    public VehicleHardware() {
    }

    public VehicleHardware(Long id) {
        this.id = id;
    }

    public VehicleHardware(Long id, String hardware, Integer hardwareid, String inoid) {
        this.id = id;
        this.hardware = hardware;
        this.hardwareid = hardwareid;
        this.inoid = inoid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public Integer getHardwareid() {
        return hardwareid;
    }

    public void setHardwareid(Integer hardwareid) {
        this.hardwareid = hardwareid;
    }

    public String getInoid() {
        return inoid;
    }

    public void setInoid(String inoid) {
        this.inoid = inoid;
    }

}
