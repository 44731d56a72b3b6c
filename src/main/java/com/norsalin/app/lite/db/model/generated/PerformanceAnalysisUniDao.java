/*
 * Maps PerformanceAnalysisUni objects to rows of the PERFORMANCE_ANALYSIS_UNI SQLite table and
 * back, as a greenDAO AbstractDao keyed by a Long id. bindValues writes an entity's 22 fields into
 * the column positions of an insert or update statement, and readEntity and readKey turn a cursor
 * row back into an entity or its key. The "deep" methods build one SELECT that LEFT JOINs the
 * DRIVER and VEHICLE tables through DRIVER_ID and VEHICLE_ID, then split each joined row by column
 * offsets into the entity and its Driver and Vehicle. The deep methods and attachEntity reach
 * other DAOs through the DaoSession, so they need the two-argument constructor.
 */
package com.norsalin.app.lite.db.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "PERFORMANCE_ANALYSIS_UNI".
*/
public class PerformanceAnalysisUniDao extends AbstractDao<PerformanceAnalysisUni, Long> {

    /**
     * Must match the quoted table name written out in createTable, dropTable and the FROM clause
     * of getSelectDeep; changing one without the others breaks those statements.
     */
    public static final String TABLENAME = "PERFORMANCE_ANALYSIS_UNI";

    /**
     * Properties of entity PerformanceAnalysisUni.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A property's ordinal is its cursor column offset in readEntity and is one less than its
         * bind index in bindValues. For example, PaId has ordinal 1, so it is read at offset + 1
         * and bound at index 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PaId = new Property(1, String.class, "paId", false, "PA_ID");
        public final static Property Begin = new Property(2, String.class, "begin", false, "BEGIN");
        public final static Property End = new Property(3, String.class, "end", false, "END");
        public final static Property MovingTime = new Property(4, String.class, "movingTime", false, "MOVING_TIME");
        public final static Property TotalDistance = new Property(5, String.class, "totalDistance", false, "TOTAL_DISTANCE");
        public final static Property AvgOverallConsumption = new Property(6, String.class, "avgOverallConsumption", false, "AVG_OVERALL_CONSUMPTION");
        public final static Property AvgDriveConsumption = new Property(7, String.class, "avgDriveConsumption", false, "AVG_DRIVE_CONSUMPTION");
        public final static Property AvgSpeed = new Property(8, String.class, "avgSpeed", false, "AVG_SPEED");
        public final static Property DrivingStyle = new Property(9, String.class, "drivingStyle", false, "DRIVING_STYLE");
        public final static Property OverrevNumber = new Property(10, String.class, "overrevNumber", false, "OVERREV_NUMBER");
        public final static Property OverrevTime = new Property(11, String.class, "overrevTime", false, "OVERREV_TIME");
        public final static Property HarshBrake = new Property(12, String.class, "harshBrake", false, "HARSH_BRAKE");
        public final static Property EconomicDriving = new Property(13, String.class, "economicDriving", false, "ECONOMIC_DRIVING");
        public final static Property IdlingTime = new Property(14, String.class, "idlingTime", false, "IDLING_TIME");
        public final static Property OverspeedTime = new Property(15, String.class, "overspeedTime", false, "OVERSPEED_TIME");
        public final static Property Stoptime = new Property(16, String.class, "stoptime", false, "STOPTIME");
        public final static Property VId = new Property(17, String.class, "vId", false, "V_ID");
        public final static Property DriverNameId = new Property(18, String.class, "driverNameId", false, "DRIVER_NAME_ID");
        /**
         * Stored as an INTEGER of epoch milliseconds: bindValues writes getTime() and readEntity
         * rebuilds it with new Date(long).
         */
        public final static Property Updatetime = new Property(19, java.util.Date.class, "updatetime", false, "UPDATETIME");
        /**
         * DriverId and VehicleId are the join keys: getSelectDeep matches them against the "_id"
         * of DRIVER (alias T0) and VEHICLE (alias T1).
         */
        public final static Property DriverId = new Property(20, Long.class, "driverId", false, "DRIVER_ID");
        public final static Property VehicleId = new Property(21, Long.class, "vehicleId", false, "VEHICLE_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity then passes null on, and
     * getSelectDeep and loadCurrentDeep dereference it.
     */
    private DaoSession daoSession;

    /**
     * Deep SELECT prefix, built on the first call to getSelectDeep and reused after that.
     */
    private String selectDeep;

    public PerformanceAnalysisUniDao(DaoConfig config) {
        super(config);
    }
    
    public PerformanceAnalysisUniDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here follows the Properties ordinals 0 to 21. Declaring "_id" as INTEGER
        // PRIMARY KEY makes it SQLite's rowid alias, so inserting a row with no id lets SQLite
        // choose one.
        db.execSQL("CREATE TABLE " + constraint + "\"PERFORMANCE_ANALYSIS_UNI\" (" + //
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
                "\"OVERREV_NUMBER\" TEXT," + // 10: overrevNumber
                "\"OVERREV_TIME\" TEXT," + // 11: overrevTime
                "\"HARSH_BRAKE\" TEXT," + // 12: harshBrake
                "\"ECONOMIC_DRIVING\" TEXT," + // 13: economicDriving
                "\"IDLING_TIME\" TEXT," + // 14: idlingTime
                "\"OVERSPEED_TIME\" TEXT," + // 15: overspeedTime
                "\"STOPTIME\" TEXT," + // 16: stoptime
                "\"V_ID\" TEXT," + // 17: VId
                "\"DRIVER_NAME_ID\" TEXT," + // 18: driverNameId
                "\"UPDATETIME\" INTEGER," + // 19: updatetime
                "\"DRIVER_ID\" INTEGER," + // 20: driverId
                "\"VEHICLE_ID\" INTEGER);"); // 21: vehicleId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERFORMANCE_ANALYSIS_UNI\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PerformanceAnalysisUni entity) {
        // Null fields are skipped rather than bound. Clearing first makes every skipped index
        // NULL, instead of keeping a value bound for the entity this statement handled last.
        stmt.clearBindings();
 
        // A null id leaves index 1 NULL, so on insert SQLite assigns the rowid, which
        // updateKeyAfterInsert then copies back into the entity.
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
 
        String overrevNumber = entity.getOverrevNumber();
        if (overrevNumber != null) {
            stmt.bindString(11, overrevNumber);
        }
 
        String overrevTime = entity.getOverrevTime();
        if (overrevTime != null) {
            stmt.bindString(12, overrevTime);
        }
 
        String harshBrake = entity.getHarshBrake();
        if (harshBrake != null) {
            stmt.bindString(13, harshBrake);
        }
 
        String economicDriving = entity.getEconomicDriving();
        if (economicDriving != null) {
            stmt.bindString(14, economicDriving);
        }
 
        String idlingTime = entity.getIdlingTime();
        if (idlingTime != null) {
            stmt.bindString(15, idlingTime);
        }
 
        String overspeedTime = entity.getOverspeedTime();
        if (overspeedTime != null) {
            stmt.bindString(16, overspeedTime);
        }
 
        String stoptime = entity.getStoptime();
        if (stoptime != null) {
            stmt.bindString(17, stoptime);
        }
 
        String VId = entity.getVId();
        if (VId != null) {
            stmt.bindString(18, VId);
        }
 
        String driverNameId = entity.getDriverNameId();
        if (driverNameId != null) {
            stmt.bindString(19, driverNameId);
        }
 
        // Bound as milliseconds, so a Date one second after the epoch is stored as 1000.
        java.util.Date updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindLong(20, updatetime.getTime());
        }
 
        // The two Long foreign keys go to the last two indices, 21 and 22, matching ordinals 20
        // and 21.
        Long driverId = entity.getDriverId();
        if (driverId != null) {
            stmt.bindLong(21, driverId);
        }
 
        Long vehicleId = entity.getVehicleId();
        if (vehicleId != null) {
            stmt.bindLong(22, vehicleId);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the raw Android statement type; the two
     * must keep identical index-to-field pairs.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PerformanceAnalysisUni entity) {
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
 
        String overrevNumber = entity.getOverrevNumber();
        if (overrevNumber != null) {
            stmt.bindString(11, overrevNumber);
        }
 
        String overrevTime = entity.getOverrevTime();
        if (overrevTime != null) {
            stmt.bindString(12, overrevTime);
        }
 
        String harshBrake = entity.getHarshBrake();
        if (harshBrake != null) {
            stmt.bindString(13, harshBrake);
        }
 
        String economicDriving = entity.getEconomicDriving();
        if (economicDriving != null) {
            stmt.bindString(14, economicDriving);
        }
 
        String idlingTime = entity.getIdlingTime();
        if (idlingTime != null) {
            stmt.bindString(15, idlingTime);
        }
 
        String overspeedTime = entity.getOverspeedTime();
        if (overspeedTime != null) {
            stmt.bindString(16, overspeedTime);
        }
 
        String stoptime = entity.getStoptime();
        if (stoptime != null) {
            stmt.bindString(17, stoptime);
        }
 
        String VId = entity.getVId();
        if (VId != null) {
            stmt.bindString(18, VId);
        }
 
        String driverNameId = entity.getDriverNameId();
        if (driverNameId != null) {
            stmt.bindString(19, driverNameId);
        }
 
        java.util.Date updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindLong(20, updatetime.getTime());
        }
 
        Long driverId = entity.getDriverId();
        if (driverId != null) {
            stmt.bindLong(21, driverId);
        }
 
        Long vehicleId = entity.getVehicleId();
        if (vehicleId != null) {
            stmt.bindLong(22, vehicleId);
        }
    }

    @Override
    protected final void attachEntity(PerformanceAnalysisUni entity) {
        super.attachEntity(entity);
        // Hands the DAO's session to the entity after the base class attaches it; with the
        // one-argument constructor this hands over null.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the "_id" column at offset + 0; a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PerformanceAnalysisUni readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, and an isNull check keeps SQL NULL as
        // Java null instead of the cursor's default for getLong or getString. A nonzero offset
        // lets the entity's columns sit after other columns in the row.
        PerformanceAnalysisUni entity = new PerformanceAnalysisUni( //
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
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // overrevNumber
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // overrevTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // harshBrake
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // economicDriving
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // idlingTime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // overspeedTime
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // stoptime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // VId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // driverNameId
            cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)), // updatetime
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // driverId
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21) // vehicleId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PerformanceAnalysisUni entity, int offset) {
        // Fills an existing object in place and sets every field, including those whose columns
        // are NULL, so no stale value from an earlier state survives.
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
        entity.setOverrevNumber(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOverrevTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHarshBrake(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEconomicDriving(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIdlingTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOverspeedTime(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setStoptime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setVId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDriverNameId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUpdatetime(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
        entity.setDriverId(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setVehicleId(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PerformanceAnalysisUni entity, long rowId) {
        // The rowId SQLite returned for the insert becomes the entity's id and is also returned as
        // its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PerformanceAnalysisUni entity) {
        // A null entity yields a null key instead of an exception; hasKey below has no such check
        // and dereferences its argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PerformanceAnalysisUni entity) {
        // True only when id is non-null; an entity whose id is still null has not received one
        // from an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets this DAO issue updates for existing rows.
        return true;
    }
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The statement lists all of T's columns, then all DRIVER columns as T0, then all
            // VEHICLE columns as T1. loadCurrentDeep relies on exactly this order to find each
            // block by offset.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDriverDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getVehicleDao().getAllColumns());
            builder.append(" FROM PERFORMANCE_ANALYSIS_UNI T");
            // LEFT JOIN keeps rows whose DRIVER_ID or VEHICLE_ID is null or has no match; the
            // joined columns are then NULL.
            builder.append(" LEFT JOIN DRIVER T0 ON T.\"DRIVER_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN VEHICLE T1 ON T.\"VEHICLE_ID\"=T1.\"_id\"");
            // The trailing space lets callers append "WHERE ..." straight onto the cached prefix,
            // as loadDeep and queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PerformanceAnalysisUni loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the main entity from the first block of columns, starting at index 0.
        PerformanceAnalysisUni entity = loadCurrent(cursor, 0, lock);
        // The Driver block starts right after this table's 22 columns, at offset 22. If Driver
        // had, say, 5 columns, the Vehicle block would then start at 27.
        int offset = getAllColumns().length;

        Driver driver = loadCurrentOther(daoSession.getDriverDao(), cursor, offset);
        entity.setDriver(driver);
        // Advancing by the Driver column count must happen before the Vehicle read, or Vehicle
        // would be read from the Driver columns.
        offset += daoSession.getDriverDao().getAllColumns().length;

        Vehicle vehicle = loadCurrentOther(daoSession.getVehicleDao(), cursor, offset);
        entity.setVehicle(vehicle);

        return entity;    
    }
    
    public PerformanceAnalysisUni loadDeep(Long key) {
        // Requires a single primary key column, because the WHERE clause below binds exactly one
        // key value.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality with a placeholder on T's primary key column, filled by keyArray below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string selection argument, as rawQuery takes only String
        // arguments.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result returns null. More than one row throws, because a key lookup is
            // expected to match at most one row.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true for this one row, while loadAllDeepFromCursor passes false because
            // it locks the identity scope once around its whole loop.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed in finally, so the cursor is also released when the uniqueness check throws.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PerformanceAnalysisUni objects. */
    public List<PerformanceAnalysisUni> loadAllDeepFromCursor(Cursor cursor) {
        // The row count presizes the list and the identity scope, avoiding growth during the loop.
        int count = cursor.getCount();
        List<PerformanceAnalysisUni> list = new ArrayList<PerformanceAnalysisUni>(count);
        
        if (cursor.moveToFirst()) {
            // identityScope can be null when the DAO caches no entities; then rows are read
            // without locking.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                // A do-while, because moveToFirst has already placed the cursor on the first row.
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps the scope usable if reading a row throws midway.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor gives an empty list. This method leaves the cursor open; closing it is
        // the caller's job.
        return list;
    }
    
    protected List<PerformanceAnalysisUni> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Closes the cursor whether reading succeeds or throws, unlike loadAllDeepFromCursor,
        // which leaves it open.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PerformanceAnalysisUni> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep prefix, so it must start with a keyword such
        // as WHERE or ORDER BY and name columns through the aliases T, T0 and T1. Values belong in
        // selectionArg, one per ? placeholder, and an empty where returns every row with its
        // joins.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

}
