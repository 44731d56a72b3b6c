/*
 * Driver row with nine persisted fields and a to-one link to Fleet through fleetId. The fleet is
 * loaded lazily from the session's FleetDao and cached together with the key it was loaded for, so
 * a changed fleetId makes the next getFleet reload. delete, update and refresh act through the DAO
 * set by __setDaoSession and throw while the entity is detached.
 */
package com.norsalin.app.lite.db.model.generated;

import com.norsalin.app.lite.db.model.generated.DaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "DRIVER".
 */
public class Driver {

    private Long id;
    private String driverID;
    private String driverNameID;
    private String firstName;
    private String lastName;
    private String comment;
    private String status;
    private java.util.Date lastupdate;
    /**
     * Foreign key of the fleet relation; changing it through setFleetId leaves the cached fleet in
     * place until getFleet notices the key differs.
     */
    private Long fleetId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DriverDao myDao;

    /**
     * Cached fleet, valid only while fleet__resolvedKey equals fleetId.
     */
    private Fleet fleet;

    /**
     * Key the cached fleet was loaded for; null means not yet resolved.
     */
    private transient Long fleet__resolvedKey;

    public Driver() {
    }

    public Driver(Long id) {
        this.id = id;
    }

    public Driver(Long id, String driverID, String driverNameID, String firstName, String lastName, String comment, String status, java.util.Date lastupdate, Long fleetId) {
        this.id = id;
        this.driverID = driverID;
        this.driverNameID = driverNameID;
        this.firstName = firstName;
        this.lastName = lastName;
        this.comment = comment;
        this.status = status;
        this.lastupdate = lastupdate;
        this.fleetId = fleetId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null and the active-entity methods
        // throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDriverDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDriverID() {
        return driverID;
    }

    public void setDriverID(String driverID) {
        this.driverID = driverID;
    }

    public String getDriverNameID() {
        return driverNameID;
    }

    public void setDriverNameID(String driverNameID) {
        this.driverNameID = driverNameID;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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
        Long __key = this.fleetId;
        // Reloads when nothing was resolved yet or the key changed: after resolving fleet 7,
        // setFleetId(9) makes 7 differ from 9 and the next call loads fleet 9. A null fleetId
        // never counts as resolved, so each call loads again and needs an attached session.
        if (fleet__resolvedKey == null || !fleet__resolvedKey.equals(__key)) {
            // Thrown before any database access when no session was set.
            __throwIfDetached();
            FleetDao targetDao = daoSession.getFleetDao();
            Fleet fleetNew = targetDao.load(__key);
            // Fleet and its key are stored together under the lock so a concurrent reader does not
            // see one without the other.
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
            // A null fleet, or a fleet whose id is still null, leaves fleetId null.
            fleetId = fleet == null ? null : fleet.getId();
            // Marks the given fleet as resolved so getFleet returns it without a reload while the
            // key stays the same.
            fleet__resolvedKey = fleetId;
        }
    }

    /**
    * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        // Each active-entity method checks for a DAO first, so a detached driver fails with
        // DaoException rather than a null dereference.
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
        // myDao is null until __setDaoSession is called with a session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
