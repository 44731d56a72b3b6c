/*
 * Converts TimeManagement objects to and from the TIME_MANAGEMENT table on top of greenDAO's
 * AbstractDao, using the Long _id column as key. The column order defined by Properties (0 to 15)
 * must match the CREATE TABLE statement, bindValues (parameters 1 to 16) and readEntity (cursor
 * offset plus 0 to 15). Adding or reordering a column therefore means editing all four in the same
 * way. Every entity this DAO attaches receives the session, so its lazy driver lookup and active
 * operations work. The deep methods LEFT JOIN the DRIVER table, so one cursor row yields both the
 * record and its driver. The driver's columns start right after this table's sixteen.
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
 * DAO for table "TIME_MANAGEMENT".
*/
public class TimeManagementDao extends AbstractDao<TimeManagement, Long> {

    /**
     * createTable, dropTable and getSelectDeep spell the table name as literals instead of using
     * this constant, so a rename must touch each of them.
     */
    public static final String TABLENAME = "TIME_MANAGEMENT";

    /**
     * Properties of entity TimeManagement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used as the readEntity offset; true marks the
         * primary key, which maps to SQLite's "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AtsParameter = new Property(1, String.class, "atsParameter", false, "ATS_PARAMETER");
        public final static Property DriverNameId = new Property(2, String.class, "driverNameId", false, "DRIVER_NAME_ID");
        public final static Property VehicleId = new Property(3, String.class, "vehicleId", false, "VEHICLE_ID");
        public final static Property Begin = new Property(4, String.class, "begin", false, "BEGIN");
        public final static Property End = new Property(5, String.class, "end", false, "END");
        public final static Property RemainingDrvTimeDay = new Property(6, String.class, "remainingDrvTimeDay", false, "REMAINING_DRV_TIME_DAY");
        public final static Property RemainingDrvTimeBlock = new Property(7, String.class, "remainingDrvTimeBlock", false, "REMAINING_DRV_TIME_BLOCK");
        public final static Property DrvTimeDay = new Property(8, String.class, "drvTimeDay", false, "DRV_TIME_DAY");
        public final static Property WorkTimeDay = new Property(9, String.class, "workTimeDay", false, "WORK_TIME_DAY");
        public final static Property StdByTimeDay = new Property(10, String.class, "stdByTimeDay", false, "STD_BY_TIME_DAY");
        public final static Property RestTimeDay = new Property(11, String.class, "restTimeDay", false, "REST_TIME_DAY");
        public final static Property SumDrvTimeCurWeek = new Property(12, String.class, "sumDrvTimeCurWeek", false, "SUM_DRV_TIME_CUR_WEEK");
        public final static Property SumDrvTimeDoubleWeek = new Property(13, String.class, "sumDrvTimeDoubleWeek", false, "SUM_DRV_TIME_DOUBLE_WEEK");
        /**
         * Declared as Date, but the column is INTEGER holding milliseconds, converted in
         * bindValues and readEntity.
         */
        public final static Property Updatetime = new Property(14, Date.class, "updatetime", false, "UPDATETIME");
        /**
         * Joined to DRIVER."_id" in getSelectDeep.
         */
        public final static Property DriverId = new Property(15, Long.class, "driverId", false, "DRIVER_ID");
    }

    /**
     * Null when the one-argument constructor is used. Entities attached then get no session, and
     * the deep methods, which call daoSession.getDriverDao(), throw NullPointerException.
     */
    private DaoSession daoSession;


    public TimeManagementDao(DaoConfig config) {
        super(config);
    }
    
    public TimeManagementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "TIME_MANAGEMENT"
        // (...), so it can be run again without error. Because "_id" is INTEGER PRIMARY KEY,
        // SQLite treats it as the row id and assigns one when it is left NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TIME_MANAGEMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ATS_PARAMETER\" TEXT," + // 1: atsParameter
                "\"DRIVER_NAME_ID\" TEXT," + // 2: driverNameId
                "\"VEHICLE_ID\" TEXT," + // 3: vehicleId
                "\"BEGIN\" TEXT," + // 4: begin
                "\"END\" TEXT," + // 5: end
                "\"REMAINING_DRV_TIME_DAY\" TEXT," + // 6: remainingDrvTimeDay
                "\"REMAINING_DRV_TIME_BLOCK\" TEXT," + // 7: remainingDrvTimeBlock
                "\"DRV_TIME_DAY\" TEXT," + // 8: drvTimeDay
                "\"WORK_TIME_DAY\" TEXT," + // 9: workTimeDay
                "\"STD_BY_TIME_DAY\" TEXT," + // 10: stdByTimeDay
                "\"REST_TIME_DAY\" TEXT," + // 11: restTimeDay
                "\"SUM_DRV_TIME_CUR_WEEK\" TEXT," + // 12: sumDrvTimeCurWeek
                "\"SUM_DRV_TIME_DOUBLE_WEEK\" TEXT," + // 13: sumDrvTimeDoubleWeek
                "\"UPDATETIME\" INTEGER," + // 14: updatetime
                "\"DRIVER_ID\" INTEGER);"); // 15: driverId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this produces DROP TABLE "TIME_MANAGEMENT", which fails if the table
        // is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIME_MANAGEMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TimeManagement entity) {
        // Null fields are skipped rather than bound, so clearing first is what turns them into
        // NULL. Without it, a reused statement would keep the previous entity's value in that
        // slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL on insert, letting SQLite pick the row id that
        // updateKeyAfterInsert later copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String atsParameter = entity.getAtsParameter();
        if (atsParameter != null) {
            stmt.bindString(2, atsParameter);
        }
 
        String driverNameId = entity.getDriverNameId();
        if (driverNameId != null) {
            stmt.bindString(3, driverNameId);
        }
 
        String vehicleId = entity.getVehicleId();
        if (vehicleId != null) {
            stmt.bindString(4, vehicleId);
        }
 
        String begin = entity.getBegin();
        if (begin != null) {
            stmt.bindString(5, begin);
        }
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(6, end);
        }
 
        String remainingDrvTimeDay = entity.getRemainingDrvTimeDay();
        if (remainingDrvTimeDay != null) {
            stmt.bindString(7, remainingDrvTimeDay);
        }
 
        String remainingDrvTimeBlock = entity.getRemainingDrvTimeBlock();
        if (remainingDrvTimeBlock != null) {
            stmt.bindString(8, remainingDrvTimeBlock);
        }
 
        String drvTimeDay = entity.getDrvTimeDay();
        if (drvTimeDay != null) {
            stmt.bindString(9, drvTimeDay);
        }
 
        String workTimeDay = entity.getWorkTimeDay();
        if (workTimeDay != null) {
            stmt.bindString(10, workTimeDay);
        }
 
        String stdByTimeDay = entity.getStdByTimeDay();
        if (stdByTimeDay != null) {
            stmt.bindString(11, stdByTimeDay);
        }
 
        String restTimeDay = entity.getRestTimeDay();
        if (restTimeDay != null) {
            stmt.bindString(12, restTimeDay);
        }
 
        String sumDrvTimeCurWeek = entity.getSumDrvTimeCurWeek();
        if (sumDrvTimeCurWeek != null) {
            stmt.bindString(13, sumDrvTimeCurWeek);
        }
 
        String sumDrvTimeDoubleWeek = entity.getSumDrvTimeDoubleWeek();
        if (sumDrvTimeDoubleWeek != null) {
            stmt.bindString(14, sumDrvTimeDoubleWeek);
        }
 
        Date updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            // Stores the Date as milliseconds since the epoch; readEntity rebuilds it with new
            // Date(long).
            stmt.bindLong(15, updatetime.getTime());
        }
 
        Long driverId = entity.getDriverId();
        if (driverId != null) {
            // Parameter indexes run one ahead of the Property ordinals: driverId is ordinal 15 but
            // parameter 16.
            stmt.bindLong(16, driverId);
        }
    }

    /**
     * Overload for Android's SQLiteStatement; its binding order must stay identical to the
     * DatabaseStatement version above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TimeManagement entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String atsParameter = entity.getAtsParameter();
        if (atsParameter != null) {
            stmt.bindString(2, atsParameter);
        }
 
        String driverNameId = entity.getDriverNameId();
        if (driverNameId != null) {
            stmt.bindString(3, driverNameId);
        }
 
        String vehicleId = entity.getVehicleId();
        if (vehicleId != null) {
            stmt.bindString(4, vehicleId);
        }
 
        String begin = entity.getBegin();
        if (begin != null) {
            stmt.bindString(5, begin);
        }
 
        String end = entity.getEnd();
        if (end != null) {
            stmt.bindString(6, end);
        }
 
        String remainingDrvTimeDay = entity.getRemainingDrvTimeDay();
        if (remainingDrvTimeDay != null) {
            stmt.bindString(7, remainingDrvTimeDay);
        }
 
        String remainingDrvTimeBlock = entity.getRemainingDrvTimeBlock();
        if (remainingDrvTimeBlock != null) {
            stmt.bindString(8, remainingDrvTimeBlock);
        }
 
        String drvTimeDay = entity.getDrvTimeDay();
        if (drvTimeDay != null) {
            stmt.bindString(9, drvTimeDay);
        }
 
        String workTimeDay = entity.getWorkTimeDay();
        if (workTimeDay != null) {
            stmt.bindString(10, workTimeDay);
        }
 
        String stdByTimeDay = entity.getStdByTimeDay();
        if (stdByTimeDay != null) {
            stmt.bindString(11, stdByTimeDay);
        }
 
        String restTimeDay = entity.getRestTimeDay();
        if (restTimeDay != null) {
            stmt.bindString(12, restTimeDay);
        }
 
        String sumDrvTimeCurWeek = entity.getSumDrvTimeCurWeek();
        if (sumDrvTimeCurWeek != null) {
            stmt.bindString(13, sumDrvTimeCurWeek);
        }
 
        String sumDrvTimeDoubleWeek = entity.getSumDrvTimeDoubleWeek();
        if (sumDrvTimeDoubleWeek != null) {
            stmt.bindString(14, sumDrvTimeDoubleWeek);
        }
 
        Date updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindLong(15, updatetime.getTime());
        }
 
        Long driverId = entity.getDriverId();
        if (driverId != null) {
            stmt.bindLong(16, driverId);
        }
    }

    @Override
    protected final void attachEntity(TimeManagement entity) {
        super.attachEntity(entity);
        // Hands over the session after the base attach, so getDriver, delete, update and refresh
        // work on every entity this DAO attaches.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset; a NULL column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TimeManagement readEntity(Cursor cursor, int offset) {
        // Argument order equals column order. The offset lets this read a slice of a wider joined
        // row, as loadCurrentDeep does with offset 0.
        TimeManagement entity = new TimeManagement( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // atsParameter
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // driverNameId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // vehicleId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // begin
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // end
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // remainingDrvTimeDay
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // remainingDrvTimeBlock
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // drvTimeDay
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // workTimeDay
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // stdByTimeDay
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // restTimeDay
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // sumDrvTimeCurWeek
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sumDrvTimeDoubleWeek
            cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)), // updatetime
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15) // driverId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TimeManagement entity, int offset) {
        // Overwrites every field of an existing object, so a NULL column clears the field instead
        // of keeping its old value. The cached driver is left alone, and getDriver reloads it only
        // if the new driverId differs from the resolved key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAtsParameter(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDriverNameId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVehicleId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBegin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEnd(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRemainingDrvTimeDay(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRemainingDrvTimeBlock(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDrvTimeDay(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWorkTimeDay(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStdByTimeDay(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRestTimeDay(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSumDrvTimeCurWeek(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSumDrvTimeDoubleWeek(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUpdatetime(cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)));
        entity.setDriverId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TimeManagement entity, long rowId) {
        // Since _id is INTEGER PRIMARY KEY, the row id SQLite returns from the insert is the
        // stored _id value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TimeManagement entity) {
        // A null entity yields a null key here rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TimeManagement entity) {
        // Unlike getKey, this calls entity.getId() directly, so the entity must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Join SQL prefix, built on the first getSelectDeep call and reused afterwards.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        // The result has the shape SELECT T's 16 columns, T0's driver columns FROM TIME_MANAGEMENT
        // T LEFT JOIN DRIVER T0 ON T."DRIVER_ID"=T0."_id". The LEFT JOIN keeps rows whose
        // DRIVER_ID is NULL or matches no driver.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Driver columns follow all of this table's columns, which is why loadCurrentDeep
            // reads the driver at offset getAllColumns().length.
            SqlUtils.appendColumns(builder, "T0", daoSession.getDriverDao().getAllColumns());
            builder.append(" FROM TIME_MANAGEMENT T");
            builder.append(" LEFT JOIN DRIVER T0 ON T.\"DRIVER_ID\"=T0.\"_id\"");
            // The trailing space lets loadDeep append "WHERE " and lets queryDeep append its
            // clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected TimeManagement loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads this table's columns from offset 0 and passes the lock flag through to the base
        // loadCurrent.
        TimeManagement entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // setDriver caches the joined driver as already resolved, so a later getDriver call does
        // not query again. If this driver comes back null, setDriver also sets the entity's
        // driverId to null.
        Driver driver = loadCurrentOther(daoSession.getDriverDao(), cursor, offset);
        entity.setDriver(driver);

        return entity;    
    }

    public TimeManagement loadDeep(Long key) {
        // Returns null for a null key without running any query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds the primary-key equality T."_id"=? with a placeholder; the key is bound as its
        // decimal string, so 42 is passed as "42".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result returns null, and a second row raises IllegalStateException with the
            // row count. Only a single row is read, with lock set to true.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every path, including the early return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new TimeManagement objects. */
    public List<TimeManagement> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the cursor's row count; the caller still owns the cursor, which
        // is not closed here.
        int count = cursor.getCount();
        List<TimeManagement> list = new ArrayList<TimeManagement>(count);
        
        // An empty cursor returns an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // Takes the identity-scope lock once for the whole batch and reserves room for count
            // entries. That is why each row is read with lock set to false, and the finally block
            // releases the lock even if a row fails to read.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Same as loadAllDeepFromCursor, but closes the cursor whether reading succeeds or throws.
     */
    protected List<TimeManagement> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<TimeManagement> queryDeep(String where, String... selectionArg) {
        // The clause is appended verbatim after the join prefix, so it must carry its own keyword,
        // for example "WHERE T.\"DRIVER_ID\"=?" with the argument "7". Columns should be qualified
        // with T or T0, because both tables have an "_id" column.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

}
