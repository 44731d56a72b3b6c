/*
 * Maps VehicleHardware objects to and from the VEHICLE_HARDWARE table for greenDAO's AbstractDao.
 * Column order must agree across the Properties ordinals 0–3, the CREATE TABLE list, the 1-based
 * bind indexes and the readEntity offsets. The entity has no relations, so nothing beyond the base
 * class receives the session, and there are no joined queries.
 */
package com.norsalin.app.lite.db.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "VEHICLE_HARDWARE".
*/
public class VehicleHardwareDao extends AbstractDao<VehicleHardware, Long> {

    public static final String TABLENAME = "VEHICLE_HARDWARE";

    /**
     * Properties of entity VehicleHardware.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name. The
         * key maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Hardware = new Property(1, String.class, "hardware", false, "HARDWARE");
        public final static Property Hardwareid = new Property(2, Integer.class, "hardwareid", false, "HARDWAREID");
        public final static Property Inoid = new Property(3, String.class, "inoid", false, "INOID");
    }


    public VehicleHardwareDao(DaoConfig config) {
        super(config);
    }
    
    public VehicleHardwareDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class; it is not stored because the entity has no
        // relations to resolve.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS on request, so re-running creation on an existing table does not
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY aliases SQLite's rowid, so inserting a null id gets a fresh
        // one.
        db.execSQL("CREATE TABLE " + constraint + "\"VEHICLE_HARDWARE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HARDWARE\" TEXT," + // 1: hardware
                "\"HARDWAREID\" INTEGER," + // 2: hardwareid
                "\"INOID\" TEXT);"); // 3: inoid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VEHICLE_HARDWARE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VehicleHardware entity) {
        // Clearing first makes fields skipped below for null bind as SQL NULL on a reused
        // statement.
        stmt.clearBindings();
 
        // Bind indexes are the Properties ordinal plus 1; for example inoid, ordinal 3, binds at
        // 4.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String hardware = entity.getHardware();
        if (hardware != null) {
            stmt.bindString(2, hardware);
        }
 
        Integer hardwareid = entity.getHardwareid();
        if (hardwareid != null) {
            // The Integer is widened to long for binding and read back with getInt in readEntity.
            stmt.bindLong(3, hardwareid);
        }
 
        String inoid = entity.getInoid();
        if (inoid != null) {
            stmt.bindString(4, inoid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VehicleHardware entity) {
        // Same binding for the Android SQLiteStatement path; keep it identical to the overload
        // above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String hardware = entity.getHardware();
        if (hardware != null) {
            stmt.bindString(2, hardware);
        }
 
        Integer hardwareid = entity.getHardwareid();
        if (hardwareid != null) {
            stmt.bindLong(3, hardwareid);
        }
 
        String inoid = entity.getInoid();
        if (inoid != null) {
            stmt.bindString(4, inoid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, at offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VehicleHardware readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, each NULL becoming a null field.
        VehicleHardware entity = new VehicleHardware( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hardware
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // hardwareid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // inoid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VehicleHardware entity, int offset) {
        // Refills an existing object in place, in constructor order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHardware(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHardwareid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setInoid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VehicleHardware entity, long rowId) {
        // Stores the SQLite row id in the entity so it is keyed after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VehicleHardware entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VehicleHardware entity) {
        // Unlike getKey, a null entity is not allowed here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
