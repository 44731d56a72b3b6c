/*
 * Maps Vehicle objects to and from the VEHICLE table for greenDAO's AbstractDao, which drives
 * inserts, loads and identity caching through the overridden hooks. Column order is shared across
 * several places and must agree everywhere: the Properties ordinals 0–6, the CREATE TABLE list,
 * the 1-based bind indexes and the cursor offsets in readEntity. A "deep" select left-joins FLEET,
 * so a single query returns each Vehicle with its Fleet already set through setFleet. The
 * DaoSession given to the constructor is handed to every attached entity and is also used to reach
 * FleetDao for the deep queries.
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
 * DAO for table "VEHICLE".
*/
public class VehicleDao extends AbstractDao<Vehicle, Long> {

    public static final String TABLENAME = "VEHICLE";

    /**
     * Properties of entity Vehicle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name. The
         * key maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Inoid = new Property(1, String.class, "inoid", false, "INOID");
        public final static Property Chassis = new Property(2, String.class, "chassis", false, "CHASSIS");
        public final static Property Registration = new Property(3, String.class, "registration", false, "REGISTRATION");
        public final static Property Vehiclenumber = new Property(4, String.class, "vehiclenumber", false, "VEHICLENUMBER");
        /**
         * Stored as INTEGER milliseconds, as bindValues and readEntity show.
         */
        public final static Property Lastupdate = new Property(5, java.util.Date.class, "lastupdate", false, "LASTUPDATE");
        public final static Property FleetId = new Property(6, Long.class, "fleetId", false, "FLEET_ID");
    }

    /**
     * Stays null with the config-only constructor. In that case attachEntity hands null to each
     * entity, leaving it detached, and the deep queries have no session to reach FleetDao.
     */
    private DaoSession daoSession;


    public VehicleDao(DaoConfig config) {
        super(config);
    }
    
    public VehicleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With IF NOT EXISTS, calling this on a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY is SQLite's rowid alias, so inserting a null id gets a fresh
        // row id.
        db.execSQL("CREATE TABLE " + constraint + "\"VEHICLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"INOID\" TEXT," + // 1: inoid
                "\"CHASSIS\" TEXT," + // 2: chassis
                "\"REGISTRATION\" TEXT," + // 3: registration
                "\"VEHICLENUMBER\" TEXT," + // 4: vehiclenumber
                "\"LASTUPDATE\" INTEGER," + // 5: lastupdate
                "\"FLEET_ID\" INTEGER);"); // 6: fleetId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VEHICLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Vehicle entity) {
        // Clearing first matters on a reused statement: columns skipped below for null fields bind
        // as SQL NULL instead of keeping the previous entity's values.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, each one the Properties ordinal plus 1; for example fleetId,
        // ordinal 6, binds at 7.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String inoid = entity.getInoid();
        if (inoid != null) {
            stmt.bindString(2, inoid);
        }
 
        String chassis = entity.getChassis();
        if (chassis != null) {
            stmt.bindString(3, chassis);
        }
 
        String registration = entity.getRegistration();
        if (registration != null) {
            stmt.bindString(4, registration);
        }
 
        String vehiclenumber = entity.getVehiclenumber();
        if (vehiclenumber != null) {
            stmt.bindString(5, vehiclenumber);
        }
 
        java.util.Date lastupdate = entity.getLastupdate();
        if (lastupdate != null) {
            // The Date goes in as epoch milliseconds; readEntity rebuilds it with new Date(long).
            stmt.bindLong(6, lastupdate.getTime());
        }
 
        Long fleetId = entity.getFleetId();
        if (fleetId != null) {
            stmt.bindLong(7, fleetId);
        }
    }

    /**
     * Same binding for the Android SQLiteStatement path; the two overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Vehicle entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String inoid = entity.getInoid();
        if (inoid != null) {
            stmt.bindString(2, inoid);
        }
 
        String chassis = entity.getChassis();
        if (chassis != null) {
            stmt.bindString(3, chassis);
        }
 
        String registration = entity.getRegistration();
        if (registration != null) {
            stmt.bindString(4, registration);
        }
 
        String vehiclenumber = entity.getVehiclenumber();
        if (vehiclenumber != null) {
            stmt.bindString(5, vehiclenumber);
        }
 
        java.util.Date lastupdate = entity.getLastupdate();
        if (lastupdate != null) {
            stmt.bindLong(6, lastupdate.getTime());
        }
 
        Long fleetId = entity.getFleetId();
        if (fleetId != null) {
            stmt.bindLong(7, fleetId);
        }
    }

    @Override
    protected final void attachEntity(Vehicle entity) {
        super.attachEntity(entity);
        // The base registration runs first, then the session is passed on so getFleet and the
        // active operations work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, so it sits at offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Vehicle readEntity(Cursor cursor, int offset) {
        // Reads columns relative to offset, so the same reader works when Vehicle columns do not
        // start at column 0 of the cursor.
        Vehicle entity = new Vehicle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // inoid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chassis
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // registration
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // vehiclenumber
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // lastupdate
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // fleetId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Vehicle entity, int offset) {
        // Refills an existing object in place, column by column, in the same order as the
        // constructor.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInoid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChassis(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRegistration(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVehiclenumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastupdate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setFleetId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Vehicle entity, long rowId) {
        // Copies the row id assigned by SQLite into the entity, so it is keyed from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Vehicle entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Vehicle entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * The joined SELECT, built once on first use and then reused.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Vehicle columns come first under alias T, then Fleet columns under T0.
            // loadCurrentDeep relies on this, reading Vehicle from column 0 and Fleet from column
            // 7.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getFleetDao().getAllColumns());
            builder.append(" FROM VEHICLE T");
            // A LEFT JOIN keeps vehicles whose FLEET_ID is null or unmatched; their Fleet columns
            // come back NULL.
            builder.append(" LEFT JOIN FLEET T0 ON T.\"FLEET_ID\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Vehicle loadCurrentDeep(Cursor cursor, boolean lock) {
        Vehicle entity = loadCurrent(cursor, 0, lock);
        // Equals the seven Vehicle columns, so Fleet columns are read from index 7 on.
        int offset = getAllColumns().length;

        Fleet fleet = loadCurrentOther(daoSession.getFleetDao(), cursor, offset);
        // Going through setFleet marks the relation as resolved, so a later getFleet needs no
        // extra query.
        entity.setFleet(fleet);

        return entity;    
    }

    public Vehicle loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the T-aliased primary-key equality with a placeholder, filled by the key's
        // string form below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null, and more than one row raises IllegalStateException with the
            // count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock=true because no identity-scope lock is held here, unlike the list path.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including return null and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ImageTO objects. */
    public List<Vehicle> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes the list and reserves identity-scope room up front.
        int count = cursor.getCount();
        List<Vehicle> list = new ArrayList<Vehicle>(count);
        
        // An empty cursor returns an empty list without locking.
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole loop, so each loadCurrentDeep call passes
            // lock=false. The finally unlocks even if a row throws.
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
     * Adds cursor closing, which loadAllDeepFromCursor leaves to its caller.
     */
    protected List<Vehicle> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Vehicle> queryDeep(String where, String... selectionArg) {
        // The where text is appended straight after the joined select, so it must start with its
        // own keyword (for example WHERE or ORDER BY) and name columns through the T and T0
        // aliases. selectionArg fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
