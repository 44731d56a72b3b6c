/*
 * Holds one row of the TIME_MANAGEMENT table: an id, a run of text values, an update timestamp and
 * a driver key. The companion DAO fills instances from cursor rows and then hands over a session
 * through __setDaoSession. After that, getDriver can lazily load the related Driver, and delete,
 * update and refresh pass the object to this table's DAO. Without a session the object only
 * carries data, and those session-backed calls throw DaoException. driverId and the cached driver
 * are kept in step by setDriver and by the resolved-key check in getDriver.
 */
package com.norsalin.app.lite.db.model.generated;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "TIME_MANAGEMENT".
 */
public class TimeManagement {

    /**
     * Null until the row is inserted; the DAO then copies the SQLite row id back here, and hasKey
     * tests this field for null.
     */
    private Long id;
    /**
     * These values, like the string fields below, are stored as TEXT columns; a null field leaves
     * its column NULL because bindValues skips null values.
     */
    private String atsParameter;
    private String driverNameId;
    private String vehicleId;
    private String begin;
    private String end;
    private String remainingDrvTimeDay;
    private String remainingDrvTimeBlock;
    private String drvTimeDay;
    private String workTimeDay;
    private String stdByTimeDay;
    private String restTimeDay;
    private String sumDrvTimeCurWeek;
    private String sumDrvTimeDoubleWeek;
    /**
     * Stored as epoch milliseconds in an INTEGER column, so precision below one millisecond is
     * lost on a round trip.
     */
    private java.util.Date updatetime;
    /**
     * Matched against DRIVER's _id column in the deep join; changing it through setDriverId makes
     * the next getDriver call reload, because the key no longer equals driver__resolvedKey.
     */
    private Long driverId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TimeManagementDao myDao;

    private Driver driver;
    /**
     * The driverId value for which the cached driver was loaded; null means nothing is resolved
     * yet.
     */
    private transient Long driver__resolvedKey;


    public TimeManagement() {
    }

    public TimeManagement(Long id) {
        this.id = id;
    }

    /**
     * Argument order follows column order 0 to 15, which readEntity relies on; it sets no session,
     * so the object stays detached until the DAO attaches it.
     */
    public TimeManagement(Long id, String atsParameter, String driverNameId, String vehicleId, String begin, String end, String remainingDrvTimeDay, String remainingDrvTimeBlock, String drvTimeDay, String workTimeDay, String stdByTimeDay, String restTimeDay, String sumDrvTimeCurWeek, String sumDrvTimeDoubleWeek, java.util.Date updatetime, Long driverId) {
        this.id = id;
        this.atsParameter = atsParameter;
        this.driverNameId = driverNameId;
        this.vehicleId = vehicleId;
        this.begin = begin;
        this.end = end;
        this.remainingDrvTimeDay = remainingDrvTimeDay;
        this.remainingDrvTimeBlock = remainingDrvTimeBlock;
        this.drvTimeDay = drvTimeDay;
        this.workTimeDay = workTimeDay;
        this.stdByTimeDay = stdByTimeDay;
        this.restTimeDay = restTimeDay;
        this.sumDrvTimeCurWeek = sumDrvTimeCurWeek;
        this.sumDrvTimeDoubleWeek = sumDrvTimeDoubleWeek;
        this.updatetime = updatetime;
        this.driverId = driverId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the object: myDao becomes null, so every later session-backed call
        // throws.
        myDao = daoSession != null ? daoSession.getTimeManagementDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAtsParameter() {
        return atsParameter;
    }

    public void setAtsParameter(String atsParameter) {
        this.atsParameter = atsParameter;
    }

    public String getDriverNameId() {
        return driverNameId;
    }

    public void setDriverNameId(String driverNameId) {
        this.driverNameId = driverNameId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getRemainingDrvTimeDay() {
        return remainingDrvTimeDay;
    }

    public void setRemainingDrvTimeDay(String remainingDrvTimeDay) {
        this.remainingDrvTimeDay = remainingDrvTimeDay;
    }

    public String getRemainingDrvTimeBlock() {
        return remainingDrvTimeBlock;
    }

    public void setRemainingDrvTimeBlock(String remainingDrvTimeBlock) {
        this.remainingDrvTimeBlock = remainingDrvTimeBlock;
    }

    public String getDrvTimeDay() {
        return drvTimeDay;
    }

    public void setDrvTimeDay(String drvTimeDay) {
        this.drvTimeDay = drvTimeDay;
    }

    public String getWorkTimeDay() {
        return workTimeDay;
    }

    public void setWorkTimeDay(String workTimeDay) {
        this.workTimeDay = workTimeDay;
    }

    public String getStdByTimeDay() {
        return stdByTimeDay;
    }

    public void setStdByTimeDay(String stdByTimeDay) {
        this.stdByTimeDay = stdByTimeDay;
    }

    public String getRestTimeDay() {
        return restTimeDay;
    }

    public void setRestTimeDay(String restTimeDay) {
        this.restTimeDay = restTimeDay;
    }

    public String getSumDrvTimeCurWeek() {
        return sumDrvTimeCurWeek;
    }

    public void setSumDrvTimeCurWeek(String sumDrvTimeCurWeek) {
        this.sumDrvTimeCurWeek = sumDrvTimeCurWeek;
    }

    public String getSumDrvTimeDoubleWeek() {
        return sumDrvTimeDoubleWeek;
    }

    public void setSumDrvTimeDoubleWeek(String sumDrvTimeDoubleWeek) {
        this.sumDrvTimeDoubleWeek = sumDrvTimeDoubleWeek;
    }

    public java.util.Date getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(java.util.Date updatetime) {
        this.updatetime = updatetime;
    }

    public Long getDriverId() {
        return driverId;
    }

    public void setDriverId(Long driverId) {
        this.driverId = driverId;
    }

    /** To-one relationship, resolved on first access. */
    public Driver getDriver() {
        // Reloads only when the key has changed; for example, after a load with driverId 5
        // followed by setDriverId(7), 5 differs from 7 and Driver 7 is loaded. While driverId is
        // null the resolved key also stays null, so every call takes the load path.
        Long __key = this.driverId;
        if (driver__resolvedKey == null || !driver__resolvedKey.equals(__key)) {
            __throwIfDetached();
            DriverDao targetDao = daoSession.getDriverDao();
            Driver driverNew = targetDao.load(__key);
            // The load runs outside the lock; only the paired assignment is synchronized, so
            // driver and its resolved key are always replaced together.
            synchronized (this) {
                driver = driverNew;
            	driver__resolvedKey = __key;
            }
        }
        return driver;
    }

    /**
     * Marks the given object as already resolved, so the next getDriver call does not query. If
     * the driver or its id is null, both driverId and the resolved key become null, and the next
     * getDriver call takes the load path and replaces this object.
     */
    public void setDriver(Driver driver) {
        synchronized (this) {
            this.driver = driver;
            driverId = driver == null ? null : driver.getId();
            driver__resolvedKey = driverId;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Fails before touching the database if no session was attached.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        // Overwrites this object's fields with the stored row's values.
        myDao.refresh(this);
    }

    /**
     * Checking myDao is enough, because __setDaoSession sets it from the same session that
     * getDriver reads daoSession from.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
