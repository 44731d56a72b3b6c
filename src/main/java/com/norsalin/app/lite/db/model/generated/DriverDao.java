/*
 * Maps Driver objects to rows of the DRIVER table and back, on top of greenDAO's AbstractDao. The
 * Properties ordinals fix each column's position. The two bindValues methods write an entity into
 * statement parameters in that order, and the readEntity methods read it back from a cursor at the
 * same positions. After an insert, SQLite's row id is copied into the entity as its id, and every
 * entity the base class attaches is given this DAO's session. The deep-load methods add a LEFT
 * JOIN on FLEET so a driver and its fleet come back from one query; they reach the Fleet DAO
 * through the session, so they need the two-argument constructor.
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
 * DAO for table "DRIVER".
*/
public class DriverDao extends AbstractDao<Driver, Long> {

    public static final String TABLENAME = "DRIVER";

    /**
     * Properties of entity Driver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in the CREATE TABLE statement and its cursor
         * offset in readEntity, and is one less than its parameter index in bindValues; for
         * example Lastupdate, ordinal 7, is bound at index 8 and read at offset + 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DriverID = new Property(1, String.class, "driverID", false, "DRIVER_ID");
        public final static Property DriverNameID = new Property(2, String.class, "driverNameID", false, "DRIVER_NAME_ID");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(4, String.class, "lastName", false, "LAST_NAME");
        public final static Property Comment = new Property(5, String.class, "comment", false, "COMMENT");
        public final static Property Status = new Property(6, String.class, "status", false, "STATUS");
        public final static Property Lastupdate = new Property(7, java.util.Date.class, "lastupdate", false, "LASTUPDATE");
        public final static Property FleetId = new Property(8, Long.class, "fleetId", false, "FLEET_ID");
    }

    /**
     * Set only by the two-argument constructor and null after the one-argument one; attachEntity
     * and the deep-load methods read it.
     */
    private DaoSession daoSession;


    public DriverDao(DaoConfig config) {
        super(config);
    }
    
    public DriverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The _id column is declared INTEGER PRIMARY KEY, which SQLite treats as the row id, so an
        // insert without an id gets one assigned; lastupdate is kept as INTEGER milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"DRIVER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DRIVER_ID\" TEXT," + // 1: driverID
                "\"DRIVER_NAME_ID\" TEXT," + // 2: driverNameID
                "\"FIRST_NAME\" TEXT," + // 3: firstName
                "\"LAST_NAME\" TEXT," + // 4: lastName
                "\"COMMENT\" TEXT," + // 5: comment
                "\"STATUS\" TEXT," + // 6: status
                "\"LASTUPDATE\" INTEGER," + // 7: lastupdate
                "\"FLEET_ID\" INTEGER);"); // 8: fleetId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DRIVER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Driver entity) {
        // Clearing first makes every parameter skipped below for a null field bind as SQL NULL,
        // instead of keeping a value left from an entity bound earlier to the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String driverID = entity.getDriverID();
        if (driverID != null) {
            stmt.bindString(2, driverID);
        }
 
        String driverNameID = entity.getDriverNameID();
        if (driverNameID != null) {
            stmt.bindString(3, driverNameID);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(6, comment);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }
 
        java.util.Date lastupdate = entity.getLastupdate();
        if (lastupdate != null) {
            // Stores the Date as its millisecond count, e.g. new Date(1500) is bound as 1500;
            // readEntity rebuilds it with new Date(long).
            stmt.bindLong(8, lastupdate.getTime());
        }
 
        Long fleetId = entity.getFleetId();
        if (fleetId != null) {
            stmt.bindLong(9, fleetId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Driver entity) {
        // Same bindings as the DatabaseStatement variant, for the platform SQLiteStatement; a
        // change to one must be made to the other to keep the parameter indexes in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String driverID = entity.getDriverID();
        if (driverID != null) {
            stmt.bindString(2, driverID);
        }
 
        String driverNameID = entity.getDriverNameID();
        if (driverNameID != null) {
            stmt.bindString(3, driverNameID);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(6, comment);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }
 
        java.util.Date lastupdate = entity.getLastupdate();
        if (lastupdate != null) {
            stmt.bindLong(8, lastupdate.getTime());
        }
 
        Long fleetId = entity.getFleetId();
        if (fleetId != null) {
            stmt.bindLong(9, fleetId);
        }
    }

    @Override
    protected final void attachEntity(Driver entity) {
        super.attachEntity(entity);
        // Passes this DAO's session to the entity after the base class attaches it; with the
        // one-argument constructor the session passed is null.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Driver readEntity(Cursor cursor, int offset) {
        // Builds a new Driver from the nine columns that start at offset, turning each SQL NULL
        // into a Java null; offset is 0 for a plain DRIVER row and for the driver part of a deep
        // row.
        Driver entity = new Driver( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // driverID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // driverNameID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // comment
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // status
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // lastupdate
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // fleetId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Driver entity, int offset) {
        // Overwrites every field of an existing entity from the row, in the same order and with
        // the same null handling as the constructor-based reader.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDriverID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDriverNameID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFirstName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setComment(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastupdate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setFleetId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Driver entity, long rowId) {
        // Because _id is the row id, the rowId SQLite returns from the insert is the new primary
        // key, so it is written back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Driver entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Driver entity) {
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
            // Fleet columns follow all DRIVER columns, so in each result row DRIVER fills
            // positions 0 to 8 and FLEET fills 9 to 14; loadCurrentDeep relies on this layout.
            SqlUtils.appendColumns(builder, "T0", daoSession.getFleetDao().getAllColumns());
            builder.append(" FROM DRIVER T");
            // The LEFT JOIN keeps drivers whose FLEET_ID is null or matches no fleet; their fleet
            // columns come back as NULL.
            builder.append(" LEFT JOIN FLEET T0 ON T.\"FLEET_ID\"=T0.\"_id\"");
            // The trailing space lets callers append WHERE or their own clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Driver loadCurrentDeep(Cursor cursor, boolean lock) {
        Driver entity = loadCurrent(cursor, 0, lock);
        // The fleet part starts right after the driver's columns: with 9 DRIVER columns, offset is
        // 9.
        int offset = getAllColumns().length;

        // Reads the joined fleet through the Fleet DAO at that offset and hands it to the driver.
        Fleet fleet = loadCurrentOther(daoSession.getFleetDao(), cursor, offset);
        entity.setFleet(fleet);

        return entity;    
    }

    public Driver loadDeep(Long key) {
        // Deep loading by key works only with a single primary-key column; a null key returns null
        // without running a query.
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
            // lock is true here because no identity-scope lock is held for this single row.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ImageTO objects. */
    public List<Driver> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Driver> list = new ArrayList<Driver>(count);
        
        if (cursor.moveToFirst()) {
            // When there is an identity scope, it is locked once for the whole loop and sized for
            // count entries, so loadCurrentDeep is called with lock false; the finally block
            // releases it even if reading a row throws. An empty cursor returns an empty list
            // without taking the lock.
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
    
    protected List<Driver> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Closes the cursor whether reading succeeds or throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Driver> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the deep SELECT, so it must begin with its own keyword
        // such as WHERE. Columns must be qualified with T or T0, because both tables have _id.
        // selectionArg fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
