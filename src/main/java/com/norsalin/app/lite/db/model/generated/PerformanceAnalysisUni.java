/*
 * Holds one performance-analysis record as a greenDAO entity, with identifiers, a begin/end period
 * and metrics such as over-revving, harsh braking, idling, overspeed and stop time, each kept as a
 * string, plus Driver and Vehicle foreign keys. Getters and setters read and write the columns
 * directly. getDriver and getVehicle load the related object through the attached DaoSession on
 * first use and cache it with the key it was loaded for. __setDaoSession must attach the entity
 * before delete, update, refresh or an uncached relation load, which otherwise throw DaoException.
 */
package com.norsalin.app.lite.db.model.generated;

import java.util.Date;

import org.greenrobot.greendao.DaoException;

public class PerformanceAnalysisUni implements PerformanceAnalysis  {

    private Long id;

    private String paId;

    private String begin;

    private String end;

    private String movingTime;

    private String totalDistance;

    private String avgOverallConsumption;

    private String avgDriveConsumption;

    private String avgSpeed;

    private String drivingStyle;

    /**
     * Metric columns from here through stoptime are plain text; this class does no numeric
     * conversion or validation on them.
     */
    private String overrevNumber;

    private String overrevTime;

    private String harshBrake;

    private String economicDriving;

    private String idlingTime;

    private String overspeedTime;


    private String stoptime;

    /**
     * String identifier, separate from vehicleId, which is the numeric key used to load the
     * Vehicle.
     */
    private String vId;

    private String driverNameId;

    private Date updatetime;

    private Long driverId;

    private Driver driver;

    private Long vehicleId;

    private Vehicle vehicle;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PerformanceAnalysisUniDao myDao;

    /**
     * These transient resolved keys start null after construction or deserialization, so the first
     * relation access loads and needs an attached session.
     */
    private transient Long driver__resolvedKey;

    private transient Long vehicle__resolvedKey;

    public PerformanceAnalysisUni() {
    }

    public PerformanceAnalysisUni(Long id) {
        this.id = id;
    }

    /**
     * Foreign keys come in as ids only; driver and vehicle stay null until they are first
     * accessed.
     */
    public PerformanceAnalysisUni(Long id, String paId, String begin, String end, String movingTime, String totalDistance, String avgOverallConsumption, String avgDriveConsumption, String avgSpeed, String drivingStyle, String overrevNumber, String overrevTime, String harshBrake, String economicDriving, String idlingTime, String overspeedTime, String stoptime, String vId, String driverNameId, Date updatetime, Long driverId, Long vehicleId) {
        this.id = id;
        this.paId = paId;
        this.begin = begin;
        this.end = end;
        this.movingTime = movingTime;
        this.totalDistance = totalDistance;
        this.avgOverallConsumption = avgOverallConsumption;
        this.avgDriveConsumption = avgDriveConsumption;
        this.avgSpeed = avgSpeed;
        this.drivingStyle = drivingStyle;
        this.overrevNumber = overrevNumber;
        this.overrevTime = overrevTime;
        this.harshBrake = harshBrake;
        this.economicDriving = economicDriving;
        this.idlingTime = idlingTime;
        this.overspeedTime = overspeedTime;
        this.stoptime = stoptime;
        this.vId = vId;
        this.driverNameId = driverNameId;
        this.updatetime = updatetime;
        this.driverId = driverId;
        this.vehicleId = vehicleId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity by clearing myDao, the field every attachment check
        // looks at.
        myDao = daoSession != null ? daoSession.getPerformanceAnalysisUniDao() : null;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPaId() {
        return this.paId;
    }

    public void setPaId(String paId) {
        this.paId = paId;
    }

    @Override
    public String getBegin() {
        return this.begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    @Override
    public String getEnd() {
        return this.end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getMovingTime() {
        return this.movingTime;
    }

    public void setMovingTime(String movingTime) {
        this.movingTime = movingTime;
    }

    public String getTotalDistance() {
        return this.totalDistance;
    }

    public void setTotalDistance(String totalDistance) {
        this.totalDistance = totalDistance;
    }

    public String getAvgOverallConsumption() {
        return this.avgOverallConsumption;
    }

    public void setAvgOverallConsumption(String avgOverallConsumption) {
        this.avgOverallConsumption = avgOverallConsumption;
    }

    public String getAvgDriveConsumption() {
        return this.avgDriveConsumption;
    }

    public void setAvgDriveConsumption(String avgDriveConsumption) {
        this.avgDriveConsumption = avgDriveConsumption;
    }

    public String getAvgSpeed() {
        return this.avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public String getDrivingStyle() {
        return this.drivingStyle;
    }

    public void setDrivingStyle(String drivingStyle) {
        this.drivingStyle = drivingStyle;
    }

    public String getOverrevNumber() {
        return this.overrevNumber;
    }

    public void setOverrevNumber(String overrevNumber) {
        this.overrevNumber = overrevNumber;
    }

    public String getOverrevTime() {
        return this.overrevTime;
    }

    public void setOverrevTime(String overrevTime) {
        this.overrevTime = overrevTime;
    }

    public String getHarshBrake() {
        return this.harshBrake;
    }

    public void setHarshBrake(String harshBrake) {
        this.harshBrake = harshBrake;
    }

    public String getEconomicDriving() {
        return this.economicDriving;
    }

    public void setEconomicDriving(String economicDriving) {
        this.economicDriving = economicDriving;
    }

    public String getIdlingTime() {
        return this.idlingTime;
    }

    public void setIdlingTime(String idlingTime) {
        this.idlingTime = idlingTime;
    }

    public String getOverspeedTime() {
        return this.overspeedTime;
    }

    public void setOverspeedTime(String overspeedTime) {
        this.overspeedTime = overspeedTime;
    }

    public String getStoptime() {
        return this.stoptime;
    }

    public void setStoptime(String stoptime) {
        this.stoptime = stoptime;
    }

    @Override
    public String getVId() {
        return this.vId;
    }

    public void setVId(String vId) {
        this.vId = vId;
    }

    public String getDriverNameId() {
        return this.driverNameId;
    }

    public void setDriverNameId(String driverNameId) {
        this.driverNameId = driverNameId;
    }

    public Date getUpdatetime() {
        return this.updatetime;
    }

    public void setUpdatetime(Date updatetime) {
        this.updatetime = updatetime;
    }

    public Long getDriverId() {
        return this.driverId;
    }

    /**
     * Leaves the cached driver in place but out of step with the new key. For example, a resolved
     * key of 3 against a new driverId of 4 makes the next getDriver load Driver 4.
     */
    public void setDriverId(Long driverId) {
        this.driverId = driverId;
    }

    public Long getVehicleId() {
        return this.vehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        // Like setDriverId, this makes any cached vehicle stale, so the next getVehicle reloads.
        this.vehicleId = vehicleId;
    }

    /** To-one relationship, resolved on first access. */
    public Driver getDriver() {
        Long __key = this.driverId;
        // Loads when nothing has been resolved yet or the key has changed. If driverId is null,
        // the resolved key stays null, so each call reloads and requires attachment.
        if (driver__resolvedKey == null || !driver__resolvedKey.equals(__key)) {
            __throwIfDetached();
            DriverDao targetDao = daoSession.getDriverDao();
            Driver driverNew = targetDao.load(__key);
            // Object and key are assigned together under the lock, after the load that runs
            // outside it.
            synchronized (this) {
                driver = driverNew;
            	driver__resolvedKey = __key;
            }
        }
        return driver;
    }

    public void setDriver(Driver driver) {
        synchronized (this) {
            this.driver = driver;
            // Copies the driver's id into driverId and marks it resolved, so getDriver returns
            // this object without a load when that id is not null; passing null clears the key.
            driverId = driver == null ? null : driver.getId();
            driver__resolvedKey = driverId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Vehicle getVehicle() {
        Long __key = this.vehicleId;
        // Same rule as getDriver, applied to vehicleId: a changed or never-resolved key triggers a
        // load through VehicleDao.
        if (vehicle__resolvedKey == null || !vehicle__resolvedKey.equals(__key)) {
            __throwIfDetached();
            VehicleDao targetDao = daoSession.getVehicleDao();
            Vehicle vehicleNew = targetDao.load(__key);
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
            // Marks the given vehicle's id as resolved, keeping vehicleId and the cache in step.
            vehicleId = vehicle == null ? null : vehicle.getId();
            vehicle__resolvedKey = vehicleId;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        // Removes this entity's row through its DAO, once the attachment check has passed.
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
        // Overwrites the in-memory columns with the stored row's values through the entity's DAO.
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // Attachment is judged by myDao alone, which __setDaoSession sets from the session or
        // clears to null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
