/*
 * Builds one greenDAO session over a database: for each of eleven entity types it clones the
 * shared DAO config, gives the clone an identity scope of the requested type, creates the DAO and
 * registers it under its entity class. The getters hand out these DAOs, and entities loaded
 * through them receive the session so they can resolve relations, as Driver.getFleet does through
 * getFleetDao. clear empties every identity scope at once.
 */
package com.norsalin.app.lite.db.model.generated;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.norsalin.app.lite.db.model.generated.Fleet;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.db.model.generated.Driver;
import com.norsalin.app.lite.db.model.generated.LastPosition;
import com.norsalin.app.lite.db.model.generated.VehiclePosition;
import com.norsalin.app.lite.db.model.generated.Message;
import com.norsalin.app.lite.db.model.generated.TmMessage;
import com.norsalin.app.lite.db.model.generated.VehicleHardware;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisMB;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisUni;
import com.norsalin.app.lite.db.model.generated.TimeManagement;

import com.norsalin.app.lite.db.model.generated.FleetDao;
import com.norsalin.app.lite.db.model.generated.VehicleDao;
import com.norsalin.app.lite.db.model.generated.DriverDao;
import com.norsalin.app.lite.db.model.generated.LastPositionDao;
import com.norsalin.app.lite.db.model.generated.VehiclePositionDao;
import com.norsalin.app.lite.db.model.generated.MessageDao;
import com.norsalin.app.lite.db.model.generated.TmMessageDao;
import com.norsalin.app.lite.db.model.generated.VehicleHardwareDao;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisMBDao;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisUniDao;
import com.norsalin.app.lite.db.model.generated.TimeManagementDao;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned config per DAO, so the identity scope set up below belongs to this session and
     * not to the shared configs in the map.
     */
    private final DaoConfig fleetDaoConfig;
    private final DaoConfig vehicleDaoConfig;
    private final DaoConfig driverDaoConfig;
    private final DaoConfig lastPositionDaoConfig;
    private final DaoConfig vehiclePositionDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig tmMessageDaoConfig;
    private final DaoConfig vehicleHardwareDaoConfig;
    private final DaoConfig performanceAnalysisMBDaoConfig;
    private final DaoConfig performanceAnalysisUniDaoConfig;
    private final DaoConfig timeManagementDaoConfig;

    private final FleetDao fleetDao;
    private final VehicleDao vehicleDao;
    private final DriverDao driverDao;
    private final LastPositionDao lastPositionDao;
    private final VehiclePositionDao vehiclePositionDao;
    private final MessageDao messageDao;
    private final TmMessageDao tmMessageDao;
    private final VehicleHardwareDao vehicleHardwareDao;
    private final PerformanceAnalysisMBDao performanceAnalysisMBDao;
    private final PerformanceAnalysisUniDao performanceAnalysisUniDao;
    private final TimeManagementDao timeManagementDao;

    /**
     * The map must hold a config for each of the eleven DAO classes; a missing one makes get
     * return null and the clone call throw.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        fleetDaoConfig = daoConfigMap.get(FleetDao.class).clone();
        // greenDAO's None type keeps no entity cache, while Session caches loaded entities by key
        // for the life of this session.
        fleetDaoConfig.initIdentityScope(type);

        vehicleDaoConfig = daoConfigMap.get(VehicleDao.class).clone();
        vehicleDaoConfig.initIdentityScope(type);

        driverDaoConfig = daoConfigMap.get(DriverDao.class).clone();
        driverDaoConfig.initIdentityScope(type);

        lastPositionDaoConfig = daoConfigMap.get(LastPositionDao.class).clone();
        lastPositionDaoConfig.initIdentityScope(type);

        vehiclePositionDaoConfig = daoConfigMap.get(VehiclePositionDao.class).clone();
        vehiclePositionDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        tmMessageDaoConfig = daoConfigMap.get(TmMessageDao.class).clone();
        tmMessageDaoConfig.initIdentityScope(type);

        vehicleHardwareDaoConfig = daoConfigMap.get(VehicleHardwareDao.class).clone();
        vehicleHardwareDaoConfig.initIdentityScope(type);

        performanceAnalysisMBDaoConfig = daoConfigMap.get(PerformanceAnalysisMBDao.class).clone();
        performanceAnalysisMBDaoConfig.initIdentityScope(type);

        performanceAnalysisUniDaoConfig = daoConfigMap.get(PerformanceAnalysisUniDao.class).clone();
        performanceAnalysisUniDaoConfig.initIdentityScope(type);

        timeManagementDaoConfig = daoConfigMap.get(TimeManagementDao.class).clone();
        timeManagementDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config is ready, each with this session so they can
        // pass it to the entities they load.
        fleetDao = new FleetDao(fleetDaoConfig, this);
        vehicleDao = new VehicleDao(vehicleDaoConfig, this);
        driverDao = new DriverDao(driverDaoConfig, this);
        lastPositionDao = new LastPositionDao(lastPositionDaoConfig, this);
        vehiclePositionDao = new VehiclePositionDao(vehiclePositionDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        tmMessageDao = new TmMessageDao(tmMessageDaoConfig, this);
        vehicleHardwareDao = new VehicleHardwareDao(vehicleHardwareDaoConfig, this);
        performanceAnalysisMBDao = new PerformanceAnalysisMBDao(performanceAnalysisMBDaoConfig, this);
        performanceAnalysisUniDao = new PerformanceAnalysisUniDao(performanceAnalysisUniDaoConfig, this);
        timeManagementDao = new TimeManagementDao(timeManagementDaoConfig, this);

        // Registration lets the session's generic entity methods find the right DAO from an
        // entity's class.
        registerDao(Fleet.class, fleetDao);
        registerDao(Vehicle.class, vehicleDao);
        registerDao(Driver.class, driverDao);
        registerDao(LastPosition.class, lastPositionDao);
        registerDao(VehiclePosition.class, vehiclePositionDao);
        registerDao(Message.class, messageDao);
        registerDao(TmMessage.class, tmMessageDao);
        registerDao(VehicleHardware.class, vehicleHardwareDao);
        registerDao(PerformanceAnalysisMB.class, performanceAnalysisMBDao);
        registerDao(PerformanceAnalysisUni.class, performanceAnalysisUniDao);
        registerDao(TimeManagement.class, timeManagementDao);
    }
    
    /**
     * Only cached entity objects are dropped; later loads read rows again, while objects already
     * handed out keep their current state.
     */
    public void clear() {
        fleetDaoConfig.clearIdentityScope();
        vehicleDaoConfig.clearIdentityScope();
        driverDaoConfig.clearIdentityScope();
        lastPositionDaoConfig.clearIdentityScope();
        vehiclePositionDaoConfig.clearIdentityScope();
        messageDaoConfig.clearIdentityScope();
        tmMessageDaoConfig.clearIdentityScope();
        vehicleHardwareDaoConfig.clearIdentityScope();
        performanceAnalysisMBDaoConfig.clearIdentityScope();
        performanceAnalysisUniDaoConfig.clearIdentityScope();
        timeManagementDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same instance built in the constructor for the whole life of the
     * session.
     */
    public FleetDao getFleetDao() {
        return fleetDao;
    }

    public VehicleDao getVehicleDao() {
        return vehicleDao;
    }

    public DriverDao getDriverDao() {
        return driverDao;
    }

    public LastPositionDao getLastPositionDao() {
        return lastPositionDao;
    }

    public VehiclePositionDao getVehiclePositionDao() {
        return vehiclePositionDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public TmMessageDao getTmMessageDao() {
        return tmMessageDao;
    }

    public VehicleHardwareDao getVehicleHardwareDao() {
        return vehicleHardwareDao;
    }

    public PerformanceAnalysisMBDao getPerformanceAnalysisMBDao() {
        return performanceAnalysisMBDao;
    }

    public PerformanceAnalysisUniDao getPerformanceAnalysisUniDao() {
        return performanceAnalysisUniDao;
    }

    public TimeManagementDao getTimeManagementDao() {
        return timeManagementDao;
    }

}
