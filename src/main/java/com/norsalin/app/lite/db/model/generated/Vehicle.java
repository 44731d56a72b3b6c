/*
 * Holds one VEHICLE row as an entity that can load its Fleet on demand and delete, update or
 * refresh itself once a session is attached. VehicleDao attaches it by calling __setDaoSession,
 * which caches the session's VehicleDao in myDao. Until that happens, getFleet and the active
 * operations throw DaoException through __throwIfDetached. The loaded Fleet is cached together
 * with the key it was loaded for, and getFleet reloads whenever fleetId no longer matches that
 * key.
 */
package com.norsalin.app.lite.db.model.generated;

import com.norsalin.app.lite.db.model.generated.DaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "VEHICLE".
 */
public class Vehicle {

    /**
     * Primary key, null until the row is inserted; VehicleDao.updateKeyAfterInsert then writes the
     * SQLite row id back here.
     */
    private Long id;
    private String inoid;
    private String chassis;
    private String registration;
    private String vehiclenumber;
    /**
     * Persisted as epoch milliseconds through getTime, in an INTEGER column.
     */
    private java.util.Date lastupdate;
    /**
     * Matched against the Fleet's _id. Changing it with setFleetId leaves the cached fleet in
     * place, but getFleet notices the key mismatch and reloads.
     */
    private Long fleetId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient VehicleDao myDao;

    /**
     * The cached Fleet, valid only while fleet__resolvedKey equals fleetId.
     */
    private Fleet fleet;

    /**
     * A null value counts as unresolved, so a null fleetId is looked up through the DAO again on
     * every getFleet call.
     */
    private transient Long fleet__resolvedKey;

    public Vehicle() {
    }

    public Vehicle(Long id) {
        this.id = id;
    }

    public Vehicle(Long id, String inoid, String chassis, String registration, String vehiclenumber, java.util.Date lastupdate, Long fleetId) {
        this.id = id;
        this.inoid = inoid;
        this.chassis = chassis;
        this.registration = registration;
        this.vehiclenumber = vehiclenumber;
        this.lastupdate = lastupdate;
        this.fleetId = fleetId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing a null session clears myDao, which leaves the entity detached.
        myDao = daoSession != null ? daoSession.getVehicleDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getInoid() {
        return inoid;
    }

    public void setInoid(String inoid) {
        this.inoid = inoid;
    }

    public String getChassis() {
        return chassis;
    }

    public void setChassis(String chassis) {
        this.chassis = chassis;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public String getVehiclenumber() {
        return vehiclenumber;
    }

    public void setVehiclenumber(String vehiclenumber) {
        this.vehiclenumber = vehiclenumber;
    }

    public java.util.Date getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(java.util.Date lastupdate) {
        this.lastupdate = lastupdate;
    }

    public Long getFleetId() {
        return fleetId;
    }

    public void setFleetId(Long fleetId) {
        this.fleetId = fleetId;
    }

    /** To-one relationship, resolved on first access. */
    public Fleet getFleet() {
        // Example: fleetId 7 with nothing resolved loads Fleet 7 and records 7, and later calls
        // return the cache. After setFleetId(9), the mismatch forces a reload of Fleet 9.
        Long __key = this.fleetId;
        if (fleet__resolvedKey == null || !fleet__resolvedKey.equals(__key)) {
            __throwIfDetached();
            FleetDao targetDao = daoSession.getFleetDao();
            Fleet fleetNew = targetDao.load(__key);
            // The load runs outside the lock. The fleet and its key are then swapped together, so
            // a concurrent setFleet never leaves them mismatched.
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
            // Keeps fleetId in step with the given fleet and marks it as resolved, so getFleet
            // returns that object without a read. A null fleet, or one without an id, leaves the
            // key null and the next getFleet queries again.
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

    /**
     * Shared guard for getFleet, delete, update and refresh.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
