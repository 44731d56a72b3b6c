/*
 * Maps PerformanceAnalysisMB objects to rows of the PERFORMANCE_ANALYSIS_MB SQLite table through
 * greenDAO's AbstractDao, with a Long primary key held in the _id column. Writes go through the
 * two bindValues overloads, which copy each non-null field into a 1-based statement slot. Reads go
 * through readEntity, which pulls the same 29 columns back from a cursor starting at a given
 * offset. The Properties ordinals, the CREATE TABLE column order, the bind indices and the cursor
 * offsets are all positional, so they must stay in step. The deep methods add a single LEFT JOIN
 * query that also fills the linked Driver and Vehicle through the DaoSession.
 */
package com.norsalin.app.lite.db.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "PERFORMANCE_ANALYSIS_MB".
*/
public class PerformanceAnalysisMBDao extends AbstractDao<PerformanceAnalysisMB, Long> {

    /**
     * The same table name is also written out literally in createTable, dropTable and the deep
     * SELECT, so a rename has to touch all of them.
     */
    public static final String TABLENAME = "PERFORMANCE_ANALYSIS_MB";

    /**
     * Properties of entity PerformanceAnalysisMB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's position: reads use cursor offset plus ordinal, and writes
         * use ordinal plus one as the bind index. Id is the only property flagged as primary key,
         * and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Every property from here through DriverNameId is a String stored as TEXT, so
         * numeric-looking values such as distances or speeds are kept as text and compare as text
         * in SQL queries.
         */
        public final static Property PaId = new Property(1, String.class, "paId", false, "PA_ID");
        public final static Property Begin = new Property(2, String.class, "begin", false, "BEGIN");
        public final static Property End = new Property(3, String.class, "end", false, "END");
        public final static Property MovingTime = new Property(4, String.class, "movingTime", false, "MOVING_TIME");
        public final static Property TotalDistance = new Property(5, String.class, "totalDistance", false, "TOTAL_DISTANCE");
        public final static Property AvgOverallConsumption = new Property(6, String.class, "avgOverallConsumption", false, "AVG_OVERALL_CONSUMPTION");
        public final static Property AvgDriveConsumption = new Property(7, String.class, "avgDriveConsumption", false, "AVG_DRIVE_CONSUMPTION");
        public final static Property AvgSpeed = new Property(8, String.class, "avgSpeed", false, "AVG_SPEED");
        public final static Property DrivingStyle = new Property(9, String.class, "drivingStyle", false, "DRIVING_STYLE");
        public final static Property SpeedOver85PerTotalDistance = new Property(10, String.class, "speedOver85PerTotalDistance", false, "SPEED_OVER85_PER_TOTAL_DISTANCE");
        public final static Property AvgWeight = new Property(11, String.class, "avgWeight", false, "AVG_WEIGHT");
        public final static Property DrivStyleCons = new Property(12, String.class, "drivStyleCons", false, "DRIV_STYLE_CONS");
        public final static Property DrivStyleConsPreventive = new Property(13, String.class, "drivStyleConsPreventive", false, "DRIV_STYLE_CONS_PREVENTIVE");
        public final static Property DrivStyleConsEngineOperationMN = new Property(14, String.class, "drivStyleConsEngineOperationMN", false, "DRIV_STYLE_CONS_ENGINE_OPERATION_MN");
        public final static Property DrivStyleConsPedalMovements = new Property(15, String.class, "drivStyleConsPedalMovements", false, "DRIV_STYLE_CONS_PEDAL_MOVEMENTS");
        public final static Property DrivStyleConsUniformSpeed = new Property(16, String.class, "drivStyleConsUniformSpeed", false, "DRIV_STYLE_CONS_UNIFORM_SPEED");
        public final static Property DrivStyleConsStops = new Property(17, String.class, "drivStyleConsStops", false, "DRIV_STYLE_CONS_STOPS");
        public final static Property DrivStyleBrake = new Property(18, String.class, "drivStyleBrake", false, "DRIV_STYLE_BRAKE");
        public final static Property DrivingStyleBrakeDeceleration = new Property(19, String.class, "drivingStyleBrakeDeceleration", false, "DRIVING_STYLE_BRAKE_DECELERATION");
        public final static Property DegreeOfDifficulty = new Property(20, String.class, "degreeOfDifficulty", false, "DEGREE_OF_DIFFICULTY");
        public final static Property DegreeOfDifficultyAvgSlope = new Property(21, String.class, "degreeOfDifficultyAvgSlope", false, "DEGREE_OF_DIFFICULTY_AVG_SLOPE");
        public final static Property DegreeOfDifficultyWeight = new Property(22, String.class, "degreeOfDifficultyWeight", false, "DEGREE_OF_DIFFICULTY_WEIGHT");
        public final static Property DegreeOfDifficultyStops = new Property(23, String.class, "degreeOfDifficultyStops", false, "DEGREE_OF_DIFFICULTY_STOPS");
        public final static Property VId = new Property(24, String.class, "vId", false, "V_ID");
        public final static Property DriverNameId = new Property(25, String.class, "driverNameId", false, "DRIVER_NAME_ID");
        /**
         * The Date is persisted as an INTEGER of epoch milliseconds via Date.getTime() and rebuilt
         * with new Date(long) on read.
         */
        public final static Property Updatetime = new Property(26, Date.class, "updatetime", false, "UPDATETIME");
        /**
         * DriverId and VehicleId are the Long columns that the deep SELECT joins to the _id of
         * DRIVER and VEHICLE.
         */
        public final static Property DriverId = new Property(27, Long.class, "driverId", false, "DRIVER_ID");
        public final static Property VehicleId = new Property(28, Long.class, "vehicleId", false, "VEHICLE_ID");
    }

    /**
     * Only the two-argument constructor sets this field. attachEntity hands it to each loaded
     * entity, and the deep-loading methods reach the Driver and Vehicle DAOs through it, so those
     * paths need a DAO built with a session.
     */
    private DaoSession daoSession;


    /**
     * Builds the DAO without a session, which leaves daoSession null.
     */
    public PerformanceAnalysisMBDao(DaoConfig config) {
        super(config);
    }
    
    public PerformanceAnalysisMBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // The session is passed to the base class and also kept here for attachEntity and the
        // joined loads.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, createTable(db, true) issues CREATE TABLE IF NOT EXISTS, so repeated calls
        // do nothing. With false, a second call fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it an alias of SQLite's rowid, which is why
        // updateKeyAfterInsert can copy the insert's row id into the entity. The column order here
        // must match the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"PERFORMANCE_ANALYSIS_MB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PA_ID\" TEXT," + // 1: paId
                "\"BEGIN\" TEXT," + // 2: begin
                "\"END\" TEXT," + // 3: end
                "\"MOVING_TIME\" TEXT," + // 4: movingTime
                "\"TOTAL_DISTANCE\" TEXT," + // 5: totalDistance
                "\"AVG_OVERALL_CONSUMPTION\" TEXT," + // 6: avgOverallConsumption
                "\"AVG_DRIVE_CONSUMPTION\" TEXT," + // 7: avgDriveConsumption
                "\"AVG_SPEED\" TEXT," + // 8: avgSpeed
                "\"DRIVING_STYLE\" TEXT," + // 9: drivingStyle
                "\"SPEED_OVER85_PER_TOTAL_DISTANCE\" TEXT," + // 10: speedOver85PerTotalDistance
                "\"AVG_WEIGHT\" TEXT," + // 11: avgWeight
                "\"DRIV_STYLE_CONS\" TEXT," + // 12: drivStyleCons
                "\"DRIV_STYLE_CONS_PREVENTIVE\" TEXT," + // 13: drivStyleConsPreventive
                "\"DRIV_STYLE_CONS_ENGINE_OPERATION_MN\" TEXT," + // 14: drivStyleConsEngineOperationMN
                "\"DRIV_STYLE_CONS_PEDAL_MOVEMENTS\" TEXT," + // 15: drivStyleConsPedalMovements
                "\"DRIV_STYLE_CONS_UNIFORM_SPEED\" TEXT," + // 16: drivStyleConsUniformSpeed
                "\"DRIV_STYLE_CONS_STOPS\" TEXT," + // 17: drivStyleConsStops
                "\"DRIV_STYLE_BRAKE\" TEXT," + // 18: drivStyleBrake
                "\"DRIVING_STYLE_BRAKE_DECELERATION\" TEXT," + // 19: drivingStyleBrakeDeceleration
                "\"DEGREE_OF_DIFFICULTY\" TEXT," + // 20: degreeOfDifficulty
                "\"DEGREE_OF_DIFFICULTY_AVG_SLOPE\" TEXT," + // 21: degreeOfDifficultyAvgSlope
                "\"DEGREE_OF_DIFFICULTY_WEIGHT\" TEXT," + // 22: degreeOfDifficultyWeight
                "\"DEGREE_OF_DIFFICULTY_STOPS\" TEXT," + // 23: degreeOfDifficultyStops
                "\"V_ID\" TEXT," + // 24: vId
                "\"DRIVER_NAME_ID\" TEXT," + // 25: driverNameId
                "\"UPDATETIME\" INTEGER," + // 26: updatetime
                "\"DRIVER_ID\" INTEGER," + // 27: driverId
                "\"VEHICLE_ID\" INTEGER);"); // 28: vehicleId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQLite error instead
        // of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERFORMANCE_ANALYSIS_MB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PerformanceAnalysisMB entity) {
        // Clearing first means a field that is null on this entity cannot keep a value bound for
        // an earlier entity on a reused statement; cleared slots bind as SQL NULL.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, so on insert SQLite assigns a new rowid, which
        // updateKeyAfterInsert then stores back on the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each column binds at its Properties ordinal plus one, because SQLite parameters are
        // 1-based. For example, paId has ordinal 1 and goes to slot 2.
        String paId = entity.getPaId();
        if (paId != null) {
            stmt.bindString(2, paId);
        }
 
        String begin = entity.getBegin();
        if (begin != null) {
            stmt.bindString(3, begin);
        }
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(4, end);
        }
 
        String movingTime = entity.getMovingTime();
        if (movingTime != null) {
            stmt.bindString(5, movingTime);
        }
 
        String totalDistance = entity.getTotalDistance();
        if (totalDistance != null) {
            stmt.bindString(6, totalDistance);
        }
 
        String avgOverallConsumption = entity.getAvgOverallConsumption();
        if (avgOverallConsumption != null) {
            stmt.bindString(7, avgOverallConsumption);
        }
 
        String avgDriveConsumption = entity.getAvgDriveConsumption();
        if (avgDriveConsumption != null) {
            stmt.bindString(8, avgDriveConsumption);
        }
 
        String avgSpeed = entity.getAvgSpeed();
        if (avgSpeed != null) {
            stmt.bindString(9, avgSpeed);
        }
 
        String drivingStyle = entity.getDrivingStyle();
        if (drivingStyle != null) {
            stmt.bindString(10, drivingStyle);
        }
 
        String speedOver85PerTotalDistance = entity.getSpeedOver85PerTotalDistance();
        if (speedOver85PerTotalDistance != null) {
            stmt.bindString(11, speedOver85PerTotalDistance);
        }
 
        String avgWeight = entity.getAvgWeight();
        if (avgWeight != null) {
            stmt.bindString(12, avgWeight);
        }
 
        String drivStyleCons = entity.getDrivStyleCons();
        if (drivStyleCons != null) {
            stmt.bindString(13, drivStyleCons);
        }
 
        String drivStyleConsPreventive = entity.getDrivStyleConsPreventive();
        if (drivStyleConsPreventive != null) {
            stmt.bindString(14, drivStyleConsPreventive);
        }
 
        String drivStyleConsEngineOperationMN = entity.getDrivStyleConsEngineOperationMN();
        if (drivStyleConsEngineOperationMN != null) {
            stmt.bindString(15, drivStyleConsEngineOperationMN);
        }
 
        String drivStyleConsPedalMovements = entity.getDrivStyleConsPedalMovements();
        if (drivStyleConsPedalMovements != null) {
            stmt.bindString(16, drivStyleConsPedalMovements);
        }
 
        String drivStyleConsUniformSpeed = entity.getDrivStyleConsUniformSpeed();
        if (drivStyleConsUniformSpeed != null) {
            stmt.bindString(17, drivStyleConsUniformSpeed);
        }
 
        String drivStyleConsStops = entity.getDrivStyleConsStops();
        if (drivStyleConsStops != null) {
            stmt.bindString(18, drivStyleConsStops);
        }
 
        String drivStyleBrake = entity.getDrivStyleBrake();
        if (drivStyleBrake != null) {
            stmt.bindString(19, drivStyleBrake);
        }
 
        String drivingStyleBrakeDeceleration = entity.getDrivingStyleBrakeDeceleration();
        if (drivingStyleBrakeDeceleration != null) {
            stmt.bindString(20, drivingStyleBrakeDeceleration);
        }
 
        String degreeOfDifficulty = entity.getDegreeOfDifficulty();
        if (degreeOfDifficulty != null) {
            stmt.bindString(21, degreeOfDifficulty);
        }
 
        String degreeOfDifficultyAvgSlope = entity.getDegreeOfDifficultyAvgSlope();
        if (degreeOfDifficultyAvgSlope != null) {
            stmt.bindString(22, degreeOfDifficultyAvgSlope);
        }
 
        String degreeOfDifficultyWeight = entity.getDegreeOfDifficultyWeight();
        if (degreeOfDifficultyWeight != null) {
            stmt.bindString(23, degreeOfDifficultyWeight);
        }
 
        String degreeOfDifficultyStops = entity.getDegreeOfDifficultyStops();
        if (degreeOfDifficultyStops != null) {
            stmt.bindString(24, degreeOfDifficultyStops);
        }
 
        String vId = entity.getVId();
        if (vId != null) {
            stmt.bindString(25, vId);
        }
 
        String driverNameId = entity.getDriverNameId();
        if (driverNameId != null) {
            stmt.bindString(26, driverNameId);
        }
 
        // The Date is stored as milliseconds since the epoch; a Date 1000 ms after the epoch binds
        // as 1000.
        Date updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindLong(27, updatetime.getTime());
        }
 
        // Both foreign keys are bound as plain integers, and nothing here checks that the
        // referenced DRIVER or VEHICLE row exists.
        Long driverId = entity.getDriverId();
        if (driverId != null) {
            stmt.bindLong(28, driverId);
        }
 
        Long vehicleId = entity.getVehicleId();
        if (vehicleId != null) {
            // Slot 29 matches ordinal 28, the last column in the table.
            stmt.bindLong(29, vehicleId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PerformanceAnalysisMB entity) {
        // Binds the same way as the DatabaseStatement overload, but for the raw Android
        // SQLiteStatement. The two must be changed together, or the two write paths would put
        // columns in different slots.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String paId = entity.getPaId();
        if (paId != null) {
            stmt.bindString(2, paId);
        }
 
        String begin = entity.getBegin();
        if (begin != null) {
            stmt.bindString(3, begin);
        }
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(4, end);
        }
 
        String movingTime = entity.getMovingTime();
        if (movingTime != null) {
            stmt.bindString(5, movingTime);
        }
 
        String totalDistance = entity.getTotalDistance();
        if (totalDistance != null) {
            stmt.bindString(6, totalDistance);
        }
 
        String avgOverallConsumption = entity.getAvgOverallConsumption();
        if (avgOverallConsumption != null) {
            stmt.bindString(7, avgOverallConsumption);
        }
 
        String avgDriveConsumption = entity.getAvgDriveConsumption();
        if (avgDriveConsumption != null) {
            stmt.bindString(8, avgDriveConsumption);
        }
 
        String avgSpeed = entity.getAvgSpeed();
        if (avgSpeed != null) {
            stmt.bindString(9, avgSpeed);
        }
 
        String drivingStyle = entity.getDrivingStyle();
        if (drivingStyle != null) {
            stmt.bindString(10, drivingStyle);
        }
 
        String speedOver85PerTotalDistance = entity.getSpeedOver85PerTotalDistance();
        if (speedOver85PerTotalDistance != null) {
            stmt.bindString(11, speedOver85PerTotalDistance);
        }
 
        String avgWeight = entity.getAvgWeight();
        if (avgWeight != null) {
            stmt.bindString(12, avgWeight);
        }
 
        String drivStyleCons = entity.getDrivStyleCons();
        if (drivStyleCons != null) {
            stmt.bindString(13, drivStyleCons);
        }
 
        String drivStyleConsPreventive = entity.getDrivStyleConsPreventive();
        if (drivStyleConsPreventive != null) {
            stmt.bindString(14, drivStyleConsPreventive);
        }
 
        String drivStyleConsEngineOperationMN = entity.getDrivStyleConsEngineOperationMN();
        if (drivStyleConsEngineOperationMN != null) {
            stmt.bindString(15, drivStyleConsEngineOperationMN);
        }
 
        String drivStyleConsPedalMovements = entity.getDrivStyleConsPedalMovements();
        if (drivStyleConsPedalMovements != null) {
            stmt.bindString(16, drivStyleConsPedalMovements);
        }
 
        String drivStyleConsUniformSpeed = entity.getDrivStyleConsUniformSpeed();
        if (drivStyleConsUniformSpeed != null) {
            stmt.bindString(17, drivStyleConsUniformSpeed);
        }
 
        String drivStyleConsStops = entity.getDrivStyleConsStops();
        if (drivStyleConsStops != null) {
            stmt.bindString(18, drivStyleConsStops);
        }
 
        String drivStyleBrake = entity.getDrivStyleBrake();
        if (drivStyleBrake != null) {
            stmt.bindString(19, drivStyleBrake);
        }
 
        String drivingStyleBrakeDeceleration = entity.getDrivingStyleBrakeDeceleration();
        if (drivingStyleBrakeDeceleration != null) {
            stmt.bindString(20, drivingStyleBrakeDeceleration);
        }
 
        String degreeOfDifficulty = entity.getDegreeOfDifficulty();
        if (degreeOfDifficulty != null) {
            stmt.bindString(21, degreeOfDifficulty);
        }
 
        String degreeOfDifficultyAvgSlope = entity.getDegreeOfDifficultyAvgSlope();
        if (degreeOfDifficultyAvgSlope != null) {
            stmt.bindString(22, degreeOfDifficultyAvgSlope);
        }
 
        String degreeOfDifficultyWeight = entity.getDegreeOfDifficultyWeight();
        if (degreeOfDifficultyWeight != null) {
            stmt.bindString(23, degreeOfDifficultyWeight);
        }
 
        String degreeOfDifficultyStops = entity.getDegreeOfDifficultyStops();
        if (degreeOfDifficultyStops != null) {
            stmt.bindString(24, degreeOfDifficultyStops);
        }
 
        String vId = entity.getVId();
        if (vId != null) {
            stmt.bindString(25, vId);
        }
 
        String driverNameId = entity.getDriverNameId();
        if (driverNameId != null) {
            stmt.bindString(26, driverNameId);
        }
 
        // Uses the same epoch-millisecond conversion as the other overload.
        Date updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindLong(27, updatetime.getTime());
        }
 
        Long driverId = entity.getDriverId();
        if (driverId != null) {
            stmt.bindLong(28, driverId);
        }
 
        Long vehicleId = entity.getVehicleId();
        if (vehicleId != null) {
            stmt.bindLong(29, vehicleId);
        }
    }

    @Override
    protected final void attachEntity(PerformanceAnalysisMB entity) {
        // The base class attaches the entity first, and then the entity receives this DAO's
        // session. With the one-argument constructor, that session is null.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, hence offset + 0. A NULL _id yields a
        // null key rather than the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PerformanceAnalysisMB readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's 29 columns start anywhere in a wider row: plain reads
        // start at 0, and loadCurrentDeep reads the Driver columns after them. Each isNull check
        // keeps a NULL id, date or foreign key from turning into 0 through getLong.
        PerformanceAnalysisMB entity = new PerformanceAnalysisMB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // paId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // begin
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // end
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // movingTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // totalDistance
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avgOverallConsumption
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // avgDriveConsumption
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // avgSpeed
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // drivingStyle
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // speedOver85PerTotalDistance
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // avgWeight
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // drivStyleCons
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // drivStyleConsPreventive
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // drivStyleConsEngineOperationMN
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // drivStyleConsPedalMovements
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // drivStyleConsUniformSpeed
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // drivStyleConsStops
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // drivStyleBrake
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // drivingStyleBrakeDeceleration
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // degreeOfDifficulty
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // degreeOfDifficultyAvgSlope
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // degreeOfDifficultyWeight
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // degreeOfDifficultyStops
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // vId
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // driverNameId
            cursor.isNull(offset + 26) ? null : new Date(cursor.getLong(offset + 26)), // updatetime
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // driverId
            cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28) // vehicleId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PerformanceAnalysisMB entity, int offset) {
        // Refreshes an existing instance in place. Every field is overwritten, so a NULL column
        // clears any value the entity held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBegin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEnd(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMovingTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTotalDistance(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvgOverallConsumption(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAvgDriveConsumption(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAvgSpeed(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDrivingStyle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSpeedOver85PerTotalDistance(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAvgWeight(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDrivStyleCons(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDrivStyleConsPreventive(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDrivStyleConsEngineOperationMN(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDrivStyleConsPedalMovements(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDrivStyleConsUniformSpeed(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDrivStyleConsStops(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDrivStyleBrake(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDrivingStyleBrakeDeceleration(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDegreeOfDifficulty(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDegreeOfDifficultyAvgSlope(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDegreeOfDifficultyWeight(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDegreeOfDifficultyStops(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setVId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setDriverNameId(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        // Rebuilds the Date from the stored millisecond count.
        entity.setUpdatetime(cursor.isNull(offset + 26) ? null : new Date(cursor.getLong(offset + 26)));
        entity.setDriverId(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setVehicleId(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PerformanceAnalysisMB entity, long rowId) {
        // Called after an insert with the row id SQLite assigned; because _id aliases rowid, this
        // is the primary key. For example, rowId 42 makes getId() return 42, and 42 is also the
        // returned key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PerformanceAnalysisMB entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PerformanceAnalysisMB entity) {
        // Expects a non-null entity. Reports whether an id is set, either by the caller or by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class's update and refresh operations accept these
        // entities.
        return true;
    }
    
    /**
     * Built once by getSelectDeep and reused for every deep query.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        // Built on first use, since it needs the Driver and Vehicle DAOs' column lists from the
        // session.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The SELECT lists this entity's columns (alias T), then Driver's (T0), then Vehicle's
            // (T1). loadCurrentDeep walks the cursor in the same order, so the two methods must
            // change together.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDriverDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getVehicleDao().getAllColumns());
            builder.append(" FROM PERFORMANCE_ANALYSIS_MB T");
            // A LEFT JOIN keeps rows whose DRIVER_ID or VEHICLE_ID is NULL or matches no row;
            // those rows come back with NULL in the joined columns.
            builder.append(" LEFT JOIN DRIVER T0 ON T.\"DRIVER_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN VEHICLE T1 ON T.\"VEHICLE_ID\"=T1.\"_id\"");
            // The trailing space lets callers append a clause such as WHERE directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PerformanceAnalysisMB loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the main entity from the first block of columns. The lock flag is passed on to
        // loadCurrent; loadAllDeepFromCursor passes false because it already holds the identity
        // scope lock.
        PerformanceAnalysisMB entity = loadCurrent(cursor, 0, lock);
        // For example, with 29 entity columns and d Driver columns, Driver is read starting at
        // offset 29 and Vehicle starting at 29 + d.
        int offset = getAllColumns().length;

        Driver driver = loadCurrentOther(daoSession.getDriverDao(), cursor, offset);
        entity.setDriver(driver);
        // Moves past the Driver block so the Vehicle read starts at the first Vehicle column.
        offset += daoSession.getDriverDao().getAllColumns().length;

        Vehicle vehicle = loadCurrentOther(daoSession.getVehicleDao(), cursor, offset);
        entity.setVehicle(vehicle);

        return entity;    
    }

    public PerformanceAnalysisMB loadDeep(Long key) {
        // Deep load by key supports only a single-column primary key.
        assertSinglePk();
        // A null key returns null without touching the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the T-aliased primary key compared to a ? placeholder, so the key travels as a
        // bound argument and is not spliced into the SQL.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // Raw queries take string arguments, so the Long is sent as decimal text (42L becomes
        // "42"), and SQLite converts it when comparing with the INTEGER _id column.
        String[] keyArray = new String[] { key.toString() };
        // db is the base class's database handle, and the single key fills the single placeholder.
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row means no match, so the method returns null. More than one row means the key
            // was not unique, so it throws and reports the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because this single load does not already hold the identity scope
            // lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PerformanceAnalysisMB objects. */
    public List<PerformanceAnalysisMB> loadAllDeepFromCursor(Cursor cursor) {
        // The list's capacity is set to the row count up front, so it does not grow while filling.
        int count = cursor.getCount();
        List<PerformanceAnalysisMB> list = new ArrayList<PerformanceAnalysisMB>(count);
        
        if (cursor.moveToFirst()) {
            // The lock is taken once for the whole batch, with room reserved for count entries,
            // rather than once per row; each row then loads with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                // This is a do-while because moveToFirst has already positioned the cursor on the
                // first row.
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the identity scope even if loading any row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor returns an empty list without touching the identity scope. The cursor is
        // left open, so the caller owns closing it.
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor and takes ownership of the cursor, closing it even if loading
     * throws.
     */
    protected List<PerformanceAnalysisMB> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PerformanceAnalysisMB> queryDeep(String where, String... selectionArg) {
        // The where text is joined as raw SQL right after the deep SELECT, so it must include its
        // own keyword and name columns through the T, T0 and T1 aliases. For example,
        // queryDeep("WHERE T.DRIVER_ID=?", "7") returns rows for driver 7 with Driver and Vehicle
        // filled. The selectionArg values bind to the ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
