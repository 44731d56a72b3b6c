/*
 * Holds one performance-analysis record as a greenDAO entity: identifiers, a begin/end period, and
 * trip and driving-style metrics all kept as strings, plus foreign keys to a Driver and a Vehicle.
 * Plain getters and setters read and write the columns directly. getDriver and getVehicle turn a
 * stored key into an object by loading it through the attached DaoSession, then cache that object
 * together with the key it was loaded for. __setDaoSession attaches the entity; delete, update,
 * refresh and any uncached relation load need that attachment and throw DaoException without it.
 */
package com.norsalin.app.lite.db.model.generated;

import java.util.Date;

import org.greenrobot.greendao.DaoException;

public class PerformanceAnalysisMB implements PerformanceAnalysis {

    /**
     * Boxed Long so it can stay null until a row key is assigned; the single-argument constructor
     * sets only this field.
     */
    private Long id;

    private String paId;

    /**
     * Begin and end of the analysed period are kept as raw strings; nothing here parses them or
     * checks their order, so callers must interpret the format themselves.
     */
    private String begin;

    private String end;

    private String movingTime;

    private String totalDistance;

    private String avgOverallConsumption;

    private String avgDriveConsumption;

    private String avgSpeed;

    private String drivingStyle;


    private String speedOver85PerTotalDistance;

    private String avgWeight;

    private String drivStyleCons;

    private String drivStyleConsPreventive;

    private String drivStyleConsEngineOperationMN;

    private String drivStyleConsPedalMovements;

    private String drivStyleConsUniformSpeed;

    private String drivStyleConsStops;

    private String drivStyleBrake;

    private String drivingStyleBrakeDeceleration;

    private String degreeOfDifficulty;

    private String degreeOfDifficultyAvgSlope;

    private String degreeOfDifficultyWeight;

    private String degreeOfDifficultyStops;

    /**
     * vId is a separate string identifier, distinct from the numeric vehicleId foreign key that
     * getVehicle loads by.
     */
    private String vId;

    private String driverNameId;

    private Date updatetime;

    /**
     * Foreign key read by getDriver; it changes either directly through setDriverId or through
     * setDriver, which copies the given driver's id.
     */
    private Long driverId;

    /**
     * Cached Driver object, valid only while driver__resolvedKey equals driverId; the full
     * constructor leaves it null, so the first getDriver loads it.
     */
    private Driver driver;

    private Long vehicleId;

    private Vehicle vehicle;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PerformanceAnalysisMBDao myDao;

    /**
     * Key the cached driver was loaded or set for. It is transient like the session references, so
     * a deserialized object starts with null here and must be reattached before getDriver can
     * load.
     */
    private transient Long driver__resolvedKey;

    private transient Long vehicle__resolvedKey;

    /**
     * Leaves every field null, including both foreign keys, so the relations stay unresolved until
     * keys are set.
     */
    public PerformanceAnalysisMB() {
    }

    public PerformanceAnalysisMB(Long id) {
        this.id = id;
    }

    /**
     * Takes driverId and vehicleId as keys rather than Driver and Vehicle objects; the related
     * objects and their resolved keys stay null, so the first getDriver or getVehicle call goes to
     * the database.
     */
    public PerformanceAnalysisMB(Long id, String paId, String begin, String end, String movingTime, String totalDistance, String avgOverallConsumption, String avgDriveConsumption, String avgSpeed, String drivingStyle, String speedOver85PerTotalDistance, String avgWeight, String drivStyleCons, String drivStyleConsPreventive, String drivStyleConsEngineOperationMN, String drivStyleConsPedalMovements, String drivStyleConsUniformSpeed, String drivStyleConsStops, String drivStyleBrake, String drivingStyleBrakeDeceleration, String degreeOfDifficulty, String degreeOfDifficultyAvgSlope, String degreeOfDifficultyWeight, String degreeOfDifficultyStops, String vId, String driverNameId, Date updatetime, Long driverId, Long vehicleId) {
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
        this.speedOver85PerTotalDistance = speedOver85PerTotalDistance;
        this.avgWeight = avgWeight;
        this.drivStyleCons = drivStyleCons;
        this.drivStyleConsPreventive = drivStyleConsPreventive;
        this.drivStyleConsEngineOperationMN = drivStyleConsEngineOperationMN;
        this.drivStyleConsPedalMovements = drivStyleConsPedalMovements;
        this.drivStyleConsUniformSpeed = drivStyleConsUniformSpeed;
        this.drivStyleConsStops = drivStyleConsStops;
        this.drivStyleBrake = drivStyleBrake;
        this.drivingStyleBrakeDeceleration = drivingStyleBrakeDeceleration;
        this.degreeOfDifficulty = degreeOfDifficulty;
        this.degreeOfDifficultyAvgSlope = degreeOfDifficultyAvgSlope;
        this.degreeOfDifficultyWeight = degreeOfDifficultyWeight;
        this.degreeOfDifficultyStops = degreeOfDifficultyStops;
        this.vId = vId;
        this.driverNameId = driverNameId;
        this.updatetime = updatetime;
        this.driverId = driverId;
        this.vehicleId = vehicleId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and every later delete, update,
        // refresh or uncached relation load throws DaoException.
        myDao = daoSession != null ? daoSession.getPerformanceAnalysisMBDao() : null;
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

    public String getSpeedOver85PerTotalDistance() {
        return this.speedOver85PerTotalDistance;
    }

    public void setSpeedOver85PerTotalDistance(String speedOver85PerTotalDistance) {
        this.speedOver85PerTotalDistance = speedOver85PerTotalDistance;
    }

    public String getAvgWeight() {
        return this.avgWeight;
    }

    public void setAvgWeight(String avgWeight) {
        this.avgWeight = avgWeight;
    }

    public String getDrivStyleCons() {
        return this.drivStyleCons;
    }

    public void setDrivStyleCons(String drivStyleCons) {
        this.drivStyleCons = drivStyleCons;
    }

    public String getDrivStyleConsPreventive() {
        return this.drivStyleConsPreventive;
    }

    public void setDrivStyleConsPreventive(String drivStyleConsPreventive) {
        this.drivStyleConsPreventive = drivStyleConsPreventive;
    }

    public String getDrivStyleConsEngineOperationMN() {
        return this.drivStyleConsEngineOperationMN;
    }

    public void setDrivStyleConsEngineOperationMN(String drivStyleConsEngineOperationMN) {
        this.drivStyleConsEngineOperationMN = drivStyleConsEngineOperationMN;
    }

    public String getDrivStyleConsPedalMovements() {
        return this.drivStyleConsPedalMovements;
    }

    public void setDrivStyleConsPedalMovements(String drivStyleConsPedalMovements) {
        this.drivStyleConsPedalMovements = drivStyleConsPedalMovements;
    }

    public String getDrivStyleConsUniformSpeed() {
        return this.drivStyleConsUniformSpeed;
    }

    public void setDrivStyleConsUniformSpeed(String drivStyleConsUniformSpeed) {
        this.drivStyleConsUniformSpeed = drivStyleConsUniformSpeed;
    }

    public String getDrivStyleConsStops() {
        return this.drivStyleConsStops;
    }

    public void setDrivStyleConsStops(String drivStyleConsStops) {
        this.drivStyleConsStops = drivStyleConsStops;
    }

    public String getDrivStyleBrake() {
        return this.drivStyleBrake;
    }

    public void setDrivStyleBrake(String drivStyleBrake) {
        this.drivStyleBrake = drivStyleBrake;
    }

    public String getDrivingStyleBrakeDeceleration() {
        return this.drivingStyleBrakeDeceleration;
    }

    public void setDrivingStyleBrakeDeceleration(String drivingStyleBrakeDeceleration) {
        this.drivingStyleBrakeDeceleration = drivingStyleBrakeDeceleration;
    }

    public String getDegreeOfDifficulty() {
        return this.degreeOfDifficulty;
    }

    public void setDegreeOfDifficulty(String degreeOfDifficulty) {
        this.degreeOfDifficulty = degreeOfDifficulty;
    }

    public String getDegreeOfDifficultyAvgSlope() {
        return this.degreeOfDifficultyAvgSlope;
    }

    public void setDegreeOfDifficultyAvgSlope(String degreeOfDifficultyAvgSlope) {
        this.degreeOfDifficultyAvgSlope = degreeOfDifficultyAvgSlope;
    }

    public String getDegreeOfDifficultyWeight() {
        return this.degreeOfDifficultyWeight;
    }

    public void setDegreeOfDifficultyWeight(String degreeOfDifficultyWeight) {
        this.degreeOfDifficultyWeight = degreeOfDifficultyWeight;
    }



    public String getDegreeOfDifficultyStops() {
        return this.degreeOfDifficultyStops;
    }

    public void setDegreeOfDifficultyStops(String degreeOfDifficultyStops) {
        this.degreeOfDifficultyStops = degreeOfDifficultyStops;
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
     * Changing the key does not clear the cached driver but makes it stale. With driverId 5 loaded
     * and resolved, setDriverId(7) leaves driver__resolvedKey at 5, so the next getDriver sees
     * that 5 differs from 7 and loads Driver 7.
     */
    public void setDriverId(Long driverId) {
        this.driverId = driverId;
    }

    public Long getVehicleId() {
        return this.vehicleId;
    }

    /**
     * As with setDriverId, the cached vehicle stays in place but no longer matches vehicleId,
     * which forces a reload on the next getVehicle.
     */
    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    /** To-one relationship, resolved on first access. */
    public Driver getDriver() {
        // The key is read once into a local, so the comparison, the load and the recorded resolved
        // key all use the same value.
        Long __key = this.driverId;
        // A load happens when nothing has been resolved yet or when the key has changed since. A
        // null driverId leaves driver__resolvedKey null, so every call takes this branch, and a
        // detached entity throws DaoException even though there is no key to load.
        if (driver__resolvedKey == null || !driver__resolvedKey.equals(__key)) {
            __throwIfDetached();
            DriverDao targetDao = daoSession.getDriverDao();
            Driver driverNew = targetDao.load(__key);
            // The load runs outside the lock; only the result and its key are assigned under it,
            // so both are written as one step.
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
            // Takes the key from the given Driver and records it as resolved, so a following
            // getDriver returns this object without a load as long as its id is not null. Passing
            // null clears both the object and driverId.
            driverId = driver == null ? null : driver.getId();
            driver__resolvedKey = driverId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Vehicle getVehicle() {
        Long __key = this.vehicleId;
        // Same resolution rule as getDriver, applied to vehicleId and vehicle__resolvedKey; a null
        // vehicleId reloads on each call and needs an attached session.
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
            // Keeps vehicleId and vehicle__resolvedKey equal to the vehicle's id, so the object
            // just set counts as already resolved.
            vehicleId = vehicle == null ? null : vehicle.getId();
            vehicle__resolvedKey = vehicleId;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Checked first, so a detached entity gets a DaoException with a clear message instead of
        // a NullPointerException from myDao.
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
        // Reloads this object's columns from its stored row through the entity's DAO.
        myDao.refresh(this);
    }

    /**
     * Attachment is judged by myDao alone, which __setDaoSession sets together with daoSession.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
