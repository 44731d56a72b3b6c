/*
 * Holds one row of the TM_MESSAGE table with nullable fields and a lazily loaded Vehicle found
 * through vehicleLink. TmMessageDao builds and attaches instances. Once a DaoSession is set,
 * getVehicle can load the vehicle, and delete, update and refresh pass to TmMessageDao. setVehicle
 * and getVehicle keep vehicle, vehicleLink and vehicle__resolvedKey in step under the object's
 * lock.
 */
package com.norsalin.app.lite.db.model.generated;

import com.norsalin.app.lite.db.model.generated.DaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "TM_MESSAGE".
 */
public class TmMessage {

    private Long id;
    private String message;
    private Boolean fromVehicle;
    private java.util.Date sentTime;
    private String vehicleId;
    /**
     * Id of the linked Vehicle row; the vehicle is reloaded once this differs from
     * vehicle__resolvedKey.
     */
    private Long vehicleLink;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TmMessageDao myDao;

    private Vehicle vehicle;

    private transient Long vehicle__resolvedKey;

    public TmMessage() {
    }

    public TmMessage(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order TmMessageDao.readEntity reads.
     */
    public TmMessage(Long id, String message, Boolean fromVehicle, java.util.Date sentTime, String vehicleId, Long vehicleLink) {
        this.id = id;
        this.message = message;
        this.fromVehicle = fromVehicle;
        this.sentTime = sentTime;
        this.vehicleId = vehicleId;
        this.vehicleLink = vehicleLink;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, so every active operation and any vehicle reload
        // throws DaoException.
        myDao = daoSession != null ? daoSession.getTmMessageDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getFromVehicle() {
        return fromVehicle;
    }

    public void setFromVehicle(Boolean fromVehicle) {
        this.fromVehicle = fromVehicle;
    }

    public java.util.Date getSentTime() {
        return sentTime;
    }

    public void setSentTime(java.util.Date sentTime) {
        this.sentTime = sentTime;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public Long getVehicleLink() {
        return vehicleLink;
    }

    public void setVehicleLink(Long vehicleLink) {
        this.vehicleLink = vehicleLink;
    }

    /** To-one relationship, resolved on first access. */
    public Vehicle getVehicle() {
        Long __key = this.vehicleLink;
        // A cached vehicle is reused while vehicleLink equals the key it was loaded for. With
        // vehicleLink 7 and a resolved key of 4, the vehicle with id 7 is loaded. A null link
        // never counts as resolved.
        if (vehicle__resolvedKey == null || !vehicle__resolvedKey.equals(__key)) {
            __throwIfDetached();
            VehicleDao targetDao = daoSession.getVehicleDao();
            Vehicle vehicleNew = targetDao.load(__key);
            // Only the field swap is locked, so vehicle and its key change together; the load
            // itself runs unlocked.
            synchronized (this) {
                vehicle = vehicleNew;
            	vehicle__resolvedKey = __key;
            }
        }
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        synchronized (this) {
            this.vehicle = vehicle;
            // A vehicle without an id sets the link to null, the same as clearing it.
            vehicleLink = vehicle == null ? null : vehicle.getId();
            vehicle__resolvedKey = vehicleLink;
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
