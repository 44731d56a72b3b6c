/*
 * Holds one LAST_POSITION row, with every value stored as a string except the id and the fleet id,
 * plus a lazily resolved link to its Fleet. Once LastPositionDao attaches the entity through
 * __setDaoSession, the object can load its fleet and delete, update or refresh itself. Before
 * that, or after a null session, those calls throw DaoException. The fleet object and the key it
 * was resolved for are always changed together under the object's monitor, so getFleet can tell
 * when fleetId has changed and the fleet must be loaded again.
 */
package com.norsalin.app.lite.db.model.generated;

import com.norsalin.app.lite.db.model.generated.DaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "LAST_POSITION".
 */
public class LastPosition {

    private Long id;
    private String driverNameID;
    private String vehicleID;
    private String timestamp;
    private String posText;
    private String latitude;
    private String longitude;
    private String course;
    private String km;
    private String speed;
    private Long fleetId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LastPositionDao myDao;

    /**
     * Cached fleet matching fleet__resolvedKey; if fleetId is changed without setFleet, the next
     * getFleet replaces it.
     */
    private Fleet fleet;

    /**
     * The fleetId value the cached fleet was loaded or set for; null means nothing has been
     * resolved.
     */
    private transient Long fleet__resolvedKey;

    public LastPosition() {
    }

    public LastPosition(Long id) {
        this.id = id;
    }

    public LastPosition(Long id, String driverNameID, String vehicleID, String timestamp, String posText, String latitude, String longitude, String course, String km, String speed, Long fleetId) {
        this.id = id;
        this.driverNameID = driverNameID;
        this.vehicleID = vehicleID;
        this.timestamp = timestamp;
        this.posText = posText;
        this.latitude = latitude;
        this.longitude = longitude;
        this.course = course;
        this.km = km;
        this.speed = speed;
        this.fleetId = fleetId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which makes the active methods and getFleet throw.
        myDao = daoSession != null ? daoSession.getLastPositionDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDriverNameID() {
        return driverNameID;
    }

    public void setDriverNameID(String driverNameID) {
        this.driverNameID = driverNameID;
    }

    public String getVehicleID() {
        return vehicleID;
    }

    public void setVehicleID(String vehicleID) {
        this.vehicleID = vehicleID;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPosText() {
        return posText;
    }

    public void setPosText(String posText) {
        this.posText = posText;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public Long getFleetId() {
        return fleetId;
    }

    public void setFleetId(Long fleetId) {
        this.fleetId = fleetId;
    }

    /** To-one relationship, resolved on first access. */
    public Fleet getFleet() {
        Long __key = this.fleetId;
        // Reloads when nothing has been resolved or fleetId has changed since, e.g. resolved for 3
        // while fleetId is now 5; while both stay null, this branch runs on every call.
        if (fleet__resolvedKey == null || !fleet__resolvedKey.equals(__key)) {
            __throwIfDetached();
            FleetDao targetDao = daoSession.getFleetDao();
            // The load runs outside the synchronized block; only the assignment of the fleet and
            // its key as a pair is guarded.
            Fleet fleetNew = targetDao.load(__key);
            synchronized (this) {
                fleet = fleetNew;
            	fleet__resolvedKey = __key;
            }
        }
        return fleet;
    }

    public void setFleet(Fleet fleet) {
        synchronized (this) {
            this.fleet = fleet;
            // Setting the fleet also sets fleetId to its id and marks that key resolved, so a
            // following getFleet returns this object without a query; a null fleet, or one with a
            // null id, leaves fleetId null.
            fleetId = fleet == null ? null : fleet.getId();
            fleet__resolvedKey = fleetId;
        }
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
