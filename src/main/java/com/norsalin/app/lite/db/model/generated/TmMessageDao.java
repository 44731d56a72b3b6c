/*
 * Maps TmMessage objects to and from TM_MESSAGE rows through greenDAO's AbstractDao with a Long
 * key. bindValues writes each non-null field at its column position, and readEntity reads columns
 * back in the same order, with booleans kept as 1 or 0 and dates as epoch milliseconds. The deep
 * methods join VEHICLE on VEHICLE_LINK so a message and its Vehicle load from one row; they and
 * attachEntity need the DaoSession from the second constructor.
 */
package com.norsalin.app.lite.db.model.generated;

import java.util.List;
import java.util.ArrayList;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "TM_MESSAGE".
*/
public class TmMessageDao extends AbstractDao<TmMessage, Long> {

    public static final String TABLENAME = "TM_MESSAGE";

    /**
     * Properties of entity TmMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 are cursor positions; bind indexes in bindValues are one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Message = new Property(1, String.class, "message", false, "MESSAGE");
        public final static Property FromVehicle = new Property(2, Boolean.class, "fromVehicle", false, "FROM_VEHICLE");
        public final static Property SentTime = new Property(3, java.util.Date.class, "sentTime", false, "SENT_TIME");
        public final static Property VehicleId = new Property(4, String.class, "vehicleId", false, "VEHICLE_ID");
        public final static Property VehicleLink = new Property(5, Long.class, "vehicleLink", false, "VEHICLE_LINK");
    }

    private DaoSession daoSession;


    /**
     * daoSession stays null here, so entities are attached without a session and the deep methods
     * cannot reach VehicleDao.
     */
    public TmMessageDao(DaoConfig config) {
        super(config);
    }
    
    public TmMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is SQLite's row id, so a row inserted with a null id gets a
        // fresh one; FROM_VEHICLE and SENT_TIME are stored as INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"TM_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MESSAGE\" TEXT," + // 1: message
                "\"FROM_VEHICLE\" INTEGER," + // 2: fromVehicle
                "\"SENT_TIME\" INTEGER," + // 3: sentTime
                "\"VEHICLE_ID\" TEXT," + // 4: vehicleId
                "\"VEHICLE_LINK\" INTEGER);"); // 5: vehicleLink
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TM_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TmMessage entity) {
        // Cleared first so that fields skipped as null are written as NULL, rather than keeping
        // values bound for the previous entity on this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(2, message);
        }
 
        Boolean fromVehicle = entity.getFromVehicle();
        if (fromVehicle != null) {
            // Stored as 1 or 0 and read back as true for any non-zero value.
            stmt.bindLong(3, fromVehicle ? 1L: 0L);
        }
 
        java.util.Date sentTime = entity.getSentTime();
        if (sentTime != null) {
            // Stored as epoch milliseconds from getTime.
            stmt.bindLong(4, sentTime.getTime());
        }
 
        String vehicleId = entity.getVehicleId();
        if (vehicleId != null) {
            stmt.bindString(5, vehicleId);
        }
 
        Long vehicleLink = entity.getVehicleLink();
        if (vehicleLink != null) {
            stmt.bindLong(6, vehicleLink);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TmMessage entity) {
        // Must bind the same indexes as the DatabaseStatement overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(2, message);
        }
 
        Boolean fromVehicle = entity.getFromVehicle();
        if (fromVehicle != null) {
            stmt.bindLong(3, fromVehicle ? 1L: 0L);
        }
 
        java.util.Date sentTime = entity.getSentTime();
        if (sentTime != null) {
            stmt.bindLong(4, sentTime.getTime());
        }
 
        String vehicleId = entity.getVehicleId();
        if (vehicleId != null) {
            stmt.bindString(5, vehicleId);
        }
 
        Long vehicleLink = entity.getVehicleLink();
        if (vehicleLink != null) {
            stmt.bindLong(6, vehicleLink);
        }
    }

    @Override
    protected final void attachEntity(TmMessage entity) {
        super.attachEntity(entity);
        // Gives the entity the session after the base class registers it, which enables getVehicle
        // and the entity's own delete, update and refresh.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TmMessage readEntity(Cursor cursor, int offset) {
        // Each field is read at offset plus its ordinal, with NULL giving null; with offset 0, a
        // FROM_VEHICLE of 0 gives false and a SENT_TIME of 0 gives the epoch start date.
        TmMessage entity = new TmMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // message
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // fromVehicle
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // sentTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // vehicleId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // vehicleLink
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TmMessage entity, int offset) {
        // Refills an existing instance in place, in the same column order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromVehicle(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setSentTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setVehicleId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVehicleLink(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TmMessage entity, long rowId) {
        // The insert's row id is also _id, so it becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TmMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TmMessage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // The six TM_MESSAGE columns come first under alias T, and the Vehicle columns follow
            // under T0.
            SqlUtils.appendColumns(builder, "T0", daoSession.getVehicleDao().getAllColumns());
            builder.append(" FROM TM_MESSAGE T");
            // The LEFT JOIN keeps messages with no matching vehicle; their vehicle columns read as
            // NULL.
            builder.append(" LEFT JOIN VEHICLE T0 ON T.\"VEHICLE_LINK\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected TmMessage loadCurrentDeep(Cursor cursor, boolean lock) {
        TmMessage entity = loadCurrent(cursor, 0, lock);
        // Vehicle columns start at index 6, right after the six columns of this table.
        int offset = getAllColumns().length;

        Vehicle vehicle = loadCurrentOther(daoSession.getVehicleDao(), cursor, offset);
        // Replaces vehicleLink with the loaded vehicle's id, or null when none came back, and
        // marks it resolved so getVehicle skips a second query.
        entity.setVehicle(vehicle);

        return entity;    
    }

    public TmMessage loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // Zero rows give null and more than one row throws IllegalStateException; the cursor
            // is closed in finally either way.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ImageTO objects. */
    public List<TmMessage> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<TmMessage> list = new ArrayList<TmMessage>(count);
        
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for all rows and sizes it for count entries, so rows
            // load with lock false; finally releases the lock even if a row fails.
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
        // Returns an empty list for an empty cursor and never closes the cursor;
        // loadDeepAllAndCloseCursor does that.
        return list;
    }
    
    protected List<TmMessage> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<TmMessage> queryDeep(String where, String... selectionArg) {
        // where follows the joined SELECT directly, so it should start with WHERE or ORDER BY and
        // name columns by alias, for example "WHERE T.\"FROM_VEHICLE\"=?" with "1".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
