/*
 * Holds one row of the MESSAGE table as a mutable object with nullable fields, plus a cached link
 * to the Vehicle row whose id sits in vehicleLink. MessageDao builds instances from cursor rows
 * and attaches them by handing over a DaoSession. Only after that can the vehicle be loaded lazily
 * and delete, update and refresh be passed to the entity's own DAO. setVehicle and getVehicle keep
 * vehicle, vehicleLink and vehicle__resolvedKey in step under the object's lock.
 */
package com.norsalin.app.lite.db.model.generated;

import com.norsalin.app.lite.db.model.generated.DaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "MESSAGE".
 */
public class Message {

    private Long id;
    private Boolean vehicleMessage;
    private String confirmation;
    private String driverId;
    private String freetextMsg;
    private String messageType;
    private java.util.Date serverTimestamp;
    private java.util.Date vehicleTimestamp;
    private java.util.Date clientTimestamp;
    private java.util.Date updatetime;
    private String vehicleId;
    /**
     * Foreign key holding the id of the linked Vehicle; changing it through setVehicleLink makes
     * the next getVehicle load the vehicle again.
     */
    private Long vehicleLink;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MessageDao myDao;

    private Vehicle vehicle;

    /**
     * The vehicleLink value the cached vehicle was loaded for; null means nothing has been
     * resolved yet.
     */
    private transient Long vehicle__resolvedKey;

    public Message() {
    }

    public Message(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order MessageDao.readEntity reads, so a new column must be
     * added in both places at the same position.
     */
    public Message(Long id, Boolean vehicleMessage, String confirmation, String driverId, String freetextMsg, String messageType, java.util.Date serverTimestamp, java.util.Date vehicleTimestamp, java.util.Date clientTimestamp, java.util.Date updatetime, String vehicleId, Long vehicleLink) {
        this.id = id;
        this.vehicleMessage = vehicleMessage;
        this.confirmation = confirmation;
        this.driverId = driverId;
        this.freetextMsg = freetextMsg;
        this.messageType = messageType;
        this.serverTimestamp = serverTimestamp;
        this.vehicleTimestamp = vehicleTimestamp;
        this.clientTimestamp = clientTimestamp;
        this.updatetime = updatetime;
        this.vehicleId = vehicleId;
        this.vehicleLink = vehicleLink;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao too, so the entity counts as detached and delete, update,
        // refresh and a vehicle reload throw DaoException.
        myDao = daoSession != null ? daoSession.getMessageDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getVehicleMessage() {
        return vehicleMessage;
    }

    public void setVehicleMessage(Boolean vehicleMessage) {
        this.vehicleMessage = vehicleMessage;
    }

    public String getConfirmation() {
        return confirmation;
    }

    public void setConfirmation(String confirmation) {
        this.confirmation = confirmation;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getFreetextMsg() {
        return freetextMsg;
    }

    public void setFreetextMsg(String freetextMsg) {
        this.freetextMsg = freetextMsg;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public java.util.Date getServerTimestamp() {
        return serverTimestamp;
    }

    public void setServerTimestamp(java.util.Date serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public java.util.Date getVehicleTimestamp() {
        return vehicleTimestamp;
    }

    public void setVehicleTimestamp(java.util.Date vehicleTimestamp) {
        this.vehicleTimestamp = vehicleTimestamp;
    }

    public java.util.Date getClientTimestamp() {
        return clientTimestamp;
    }

    public void setClientTimestamp(java.util.Date clientTimestamp) {
        this.clientTimestamp = clientTimestamp;
    }

    public java.util.Date getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(java.util.Date updatetime) {
        this.updatetime = updatetime;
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
        // Reloads only when no key has been resolved or vehicleLink has changed since. For
        // example, after setVehicle with a vehicle of id 3 and then setVehicleLink(5), the keys 3
        // and 5 differ, so vehicle id 5 is loaded. A null link never counts as resolved, so each
        // call goes back to the DAO.
        if (vehicle__resolvedKey == null || !vehicle__resolvedKey.equals(__key)) {
            // Checked only on a reload, so a detached entity still returns a vehicle that is
            // already cached.
            __throwIfDetached();
            VehicleDao targetDao = daoSession.getVehicleDao();
            Vehicle vehicleNew = targetDao.load(__key);
            // The database load runs outside the lock; only the two fields are swapped together,
            // so other threads see a vehicle and a key that match.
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
            // Keeps the foreign key and the cache key equal to the new vehicle's id, so the next
            // getVehicle returns this object without a database read.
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
