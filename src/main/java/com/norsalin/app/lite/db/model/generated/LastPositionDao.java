/*
 * Maps LastPosition objects to rows of the LAST_POSITION table and back, on top of greenDAO's
 * AbstractDao. The Properties ordinals fix the positions of the eleven columns; bindValues writes
 * an entity into statement parameters in that order, and readEntity reads it back from a cursor at
 * the same positions. After an insert, SQLite's row id is copied into the entity. attachEntity
 * gives every attached entity this DAO's session, so its getFleet and active methods work. The
 * deep-load methods join FLEET so each position comes back with its fleet from one query; they
 * reach the Fleet DAO through the session, which the two-argument constructor must have supplied.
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
 * DAO for table "LAST_POSITION".
*/
public class LastPositionDao extends AbstractDao<LastPosition, Long> {

    public static final String TABLENAME = "LAST_POSITION";

    /**
     * Properties of entity LastPosition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in CREATE TABLE and its read offset, and the
         * bind index is the ordinal plus one; FleetId, ordinal 10, binds at index 11 and is read
         * at offset + 10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DriverNameID = new Property(1, String.class, "driverNameID", false, "DRIVER_NAME_ID");
        public final static Property VehicleID = new Property(2, String.class, "vehicleID", false, "VEHICLE_ID");
        public final static Property Timestamp = new Property(3, String.class, "timestamp", false, "TIMESTAMP");
        public final static Property PosText = new Property(4, String.class, "posText", false, "POS_TEXT");
        public final static Property Latitude = new Property(5, String.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(6, String.class, "longitude", false, "LONGITUDE");
        public final static Property Course = new Property(7, String.class, "course", false, "COURSE");
        public final static Property Km = new Property(8, String.class, "km", false, "KM");
        public final static Property Speed = new Property(9, String.class, "speed", false, "SPEED");
        public final static Property FleetId = new Property(10, Long.class, "fleetId", false, "FLEET_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity and the deep-load methods depend on
     * it being non-null.
     */
    private DaoSession daoSession;


    public LastPositionDao(DaoConfig config) {
        super(config);
    }
    
    public LastPositionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Latitude, longitude, speed, km and the other position values are TEXT columns, so they
        // are stored and compared as strings; only _id and FLEET_ID are INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"LAST_POSITION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DRIVER_NAME_ID\" TEXT," + // 1: driverNameID
                "\"VEHICLE_ID\" TEXT," + // 2: vehicleID
                "\"TIMESTAMP\" TEXT," + // 3: timestamp
                "\"POS_TEXT\" TEXT," + // 4: posText
                "\"LATITUDE\" TEXT," + // 5: latitude
                "\"LONGITUDE\" TEXT," + // 6: longitude
                "\"COURSE\" TEXT," + // 7: course
                "\"KM\" TEXT," + // 8: km
                "\"SPEED\" TEXT," + // 9: speed
                "\"FLEET_ID\" INTEGER);"); // 10: fleetId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAST_POSITION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LastPosition entity) {
        // Clearing first makes every parameter skipped for a null field bind as SQL NULL, rather
        // than a value left from an entity bound earlier to the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String driverNameID = entity.getDriverNameID();
        if (driverNameID != null) {
            stmt.bindString(2, driverNameID);
        }
 
        String vehicleID = entity.getVehicleID();
        if (vehicleID != null) {
            stmt.bindString(3, vehicleID);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(4, timestamp);
        }
 
        String posText = entity.getPosText();
        if (posText != null) {
            stmt.bindString(5, posText);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(6, latitude);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(7, longitude);
        }
 
        String course = entity.getCourse();
        if (course != null) {
            stmt.bindString(8, course);
        }
 
        String km = entity.getKm();
        if (km != null) {
            stmt.bindString(9, km);
        }
 
        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(10, speed);
        }
 
        Long fleetId = entity.getFleetId();
        if (fleetId != null) {
            stmt.bindLong(11, fleetId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LastPosition entity) {
        // Same bindings for the platform SQLiteStatement; both variants must keep the same index
        // for each field.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String driverNameID = entity.getDriverNameID();
        if (driverNameID != null) {
            stmt.bindString(2, driverNameID);
        }
 
        String vehicleID = entity.getVehicleID();
        if (vehicleID != null) {
            stmt.bindString(3, vehicleID);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(4, timestamp);
        }
 
        String posText = entity.getPosText();
        if (posText != null) {
            stmt.bindString(5, posText);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(6, latitude);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(7, longitude);
        }
 
        String course = entity.getCourse();
        if (course != null) {
            stmt.bindString(8, course);
        }
 
        String km = entity.getKm();
        if (km != null) {
            stmt.bindString(9, km);
        }
 
        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(10, speed);
        }
 
        Long fleetId = entity.getFleetId();
        if (fleetId != null) {
            stmt.bindLong(11, fleetId);
        }
    }

    @Override
    protected final void attachEntity(LastPosition entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session, which sets its myDao and enables getFleet, delete,
        // update and refresh; a null session leaves it detached.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LastPosition readEntity(Cursor cursor, int offset) {
        // Builds a new LastPosition from the eleven columns starting at offset, each SQL NULL
        // becoming null.
        LastPosition entity = new LastPosition( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // driverNameID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // vehicleID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // timestamp
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // posText
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // latitude
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // longitude
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // course
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // km
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // speed
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // fleetId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LastPosition entity, int offset) {
        // Overwrites every field of an existing entity from the row; fleet__resolvedKey is left
        // alone, so a changed FLEET_ID makes the next getFleet reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDriverNameID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVehicleID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPosText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLatitude(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLongitude(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCourse(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setKm(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSpeed(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFleetId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LastPosition entity, long rowId) {
        // Because _id is the row id, the rowId returned by the insert is the new primary key and
        // is written back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LastPosition entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LastPosition entity) {
        // The entity must be non-null, since getId is called on it directly; a null id means it
        // has no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Join query text, built on first use by getSelectDeep and reused after that.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // LAST_POSITION columns take positions 0 to 10 and FLEET columns take 11 to 16 in each
            // result row; loadCurrentDeep depends on this order.
            SqlUtils.appendColumns(builder, "T0", daoSession.getFleetDao().getAllColumns());
            builder.append(" FROM LAST_POSITION T");
            // The LEFT JOIN keeps positions whose FLEET_ID is null or matches no fleet; their
            // fleet columns come back as NULL.
            builder.append(" LEFT JOIN FLEET T0 ON T.\"FLEET_ID\"=T0.\"_id\"");
            // The trailing space lets callers append WHERE or their own clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected LastPosition loadCurrentDeep(Cursor cursor, boolean lock) {
        LastPosition entity = loadCurrent(cursor, 0, lock);
        // offset is 11 here, the number of LAST_POSITION columns, which is where the fleet columns
        // start.
        int offset = getAllColumns().length;

        Fleet fleet = loadCurrentOther(daoSession.getFleetDao(), cursor, offset);
        // setFleet also writes the fleet's id into fleetId and marks it resolved, so getFleet
        // returns this fleet without another query.
        entity.setFleet(fleet);

        return entity;    
    }

    public LastPosition loadDeep(Long key) {
        // Deep loading by key works only with a single primary-key column; a null key returns null
        // without querying.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality with a ? placeholder on the primary-key column of alias T, which
        // keyArray fills with the key's text.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no identity-scope lock is held for this single row.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ImageTO objects. */
    public List<LastPosition> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<LastPosition> list = new ArrayList<LastPosition>(count);
        
        if (cursor.moveToFirst()) {
            // When there is an identity scope, it is locked once for the whole loop and sized for
            // count entries, so each row is loaded with lock false; the finally block unlocks it
            // even if a row fails. An empty cursor yields an empty list without locking.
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
    
    protected List<LastPosition> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Closes the cursor whether reading succeeds or throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<LastPosition> queryDeep(String where, String... selectionArg) {
        // where goes straight after the deep SELECT, so it must carry its own keyword, e.g. WHERE
        // T.VEHICLE_ID = ? with one argument. Columns must be qualified with T or T0, because both
        // tables have _id.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
