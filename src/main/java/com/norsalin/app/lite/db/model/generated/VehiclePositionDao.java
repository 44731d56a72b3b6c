/*
 * Maps VehiclePosition entities to and from the VEHICLE_POSITION SQLite table through greenDAO's
 * AbstractDao. The static createTable and dropTable manage the schema, bindValues writes an
 * entity's fields into an insert or update statement, and readEntity and readKey rebuild values
 * from a cursor. Four things must stay in step: each property's ordinal in Properties, the column
 * order in CREATE TABLE, the bind position (ordinal plus one) and the cursor offset (ordinal).
 * Dates are stored as epoch milliseconds, Booleans as 0 or 1, the other fields as TEXT, and a null
 * field is left unbound so it is stored as NULL.
 */
package com.norsalin.app.lite.db.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "VEHICLE_POSITION".
*/
public class VehiclePositionDao extends AbstractDao<VehiclePosition, Long> {

    /**
     * createTable and dropTable repeat this name as literals, so a rename must change all three
     * places.
     */
    public static final String TABLENAME = "VEHICLE_POSITION";

    /**
     * Properties of entity VehiclePosition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag map the id to column _id; each ordinal here is the
         * cursor offset used in readEntity and one less than the bind index used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The Date is kept in an INTEGER column as milliseconds since the epoch.
         */
        public final static Property VehTimestamp = new Property(1, java.util.Date.class, "vehTimestamp", false, "VEH_TIMESTAMP");
        public final static Property Longitude = new Property(2, String.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(3, String.class, "latitude", false, "LATITUDE");
        public final static Property PosText = new Property(4, String.class, "posText", false, "POS_TEXT");
        public final static Property Course = new Property(5, String.class, "course", false, "COURSE");
        public final static Property Speed = new Property(6, String.class, "speed", false, "SPEED");
        public final static Property Km = new Property(7, String.class, "km", false, "KM");
        public final static Property GpsStatus = new Property(8, String.class, "gpsStatus", false, "GPS_STATUS");
        public final static Property VehicleID = new Property(9, String.class, "vehicleID", false, "VEHICLE_ID");
        /**
         * The Boolean is kept in an INTEGER column as 1 for true and 0 for false.
         */
        public final static Property DeltaPos = new Property(10, Boolean.class, "deltaPos", false, "DELTA_POS");
    }


    /**
     * Builds the DAO without a session, using only the table configuration.
     */
    public VehiclePositionDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO tied to a DaoSession, which the base class keeps.
     */
    public VehiclePositionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, calling this on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so a row
        // inserted with no id gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"VEHICLE_POSITION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VEH_TIMESTAMP\" INTEGER," + // 1: vehTimestamp
                "\"LONGITUDE\" TEXT," + // 2: longitude
                "\"LATITUDE\" TEXT," + // 3: latitude
                "\"POS_TEXT\" TEXT," + // 4: posText
                "\"COURSE\" TEXT," + // 5: course
                "\"SPEED\" TEXT," + // 6: speed
                "\"KM\" TEXT," + // 7: km
                "\"GPS_STATUS\" TEXT," + // 8: gpsStatus
                "\"VEHICLE_ID\" TEXT," + // 9: vehicleID
                "\"DELTA_POS\" INTEGER);"); // 10: deltaPos
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a missing table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VEHICLE_POSITION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VehiclePosition entity) {
        // A statement may be reused for many entities; clearing first makes every field skipped
        // below NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unbound id stays NULL, which lets SQLite pick the row id on insert.
            stmt.bindLong(1, id);
        }
 
        java.util.Date vehTimestamp = entity.getVehTimestamp();
        if (vehTimestamp != null) {
            // For example, a Date at one second past the epoch is bound as 1000.
            stmt.bindLong(2, vehTimestamp.getTime());
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(3, longitude);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(4, latitude);
        }
 
        String posText = entity.getPosText();
        if (posText != null) {
            stmt.bindString(5, posText);
        }
 
        String course = entity.getCourse();
        if (course != null) {
            stmt.bindString(6, course);
        }
 
        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(7, speed);
        }
 
        String km = entity.getKm();
        if (km != null) {
            stmt.bindString(8, km);
        }
 
        String gpsStatus = entity.getGpsStatus();
        if (gpsStatus != null) {
            stmt.bindString(9, gpsStatus);
        }
 
        String vehicleID = entity.getVehicleID();
        if (vehicleID != null) {
            stmt.bindString(10, vehicleID);
        }
 
        Boolean deltaPos = entity.getDeltaPos();
        if (deltaPos != null) {
            // true is bound as 1, false as 0, and null is left unbound, giving NULL.
            stmt.bindLong(11, deltaPos ? 1L: 0L);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; both must
     * change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VehiclePosition entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date vehTimestamp = entity.getVehTimestamp();
        if (vehTimestamp != null) {
            stmt.bindLong(2, vehTimestamp.getTime());
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(3, longitude);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(4, latitude);
        }
 
        String posText = entity.getPosText();
        if (posText != null) {
            stmt.bindString(5, posText);
        }
 
        String course = entity.getCourse();
        if (course != null) {
            stmt.bindString(6, course);
        }
 
        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(7, speed);
        }
 
        String km = entity.getKm();
        if (km != null) {
            stmt.bindString(8, km);
        }
 
        String gpsStatus = entity.getGpsStatus();
        if (gpsStatus != null) {
            stmt.bindString(9, gpsStatus);
        }
 
        String vehicleID = entity.getVehicleID();
        if (vehicleID != null) {
            stmt.bindString(10, vehicleID);
        }
 
        Boolean deltaPos = entity.getDeltaPos();
        if (deltaPos != null) {
            stmt.bindLong(11, deltaPos ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VehiclePosition readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, e.g. with offset 3 the
        // timestamp is read from column 4; every NULL column becomes null in the new entity.
        VehiclePosition entity = new VehiclePosition( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // vehTimestamp
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // longitude
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // latitude
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // posText
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // course
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // speed
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // km
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // gpsStatus
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // vehicleID
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0 // deltaPos
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VehiclePosition entity, int offset) {
        // Overwrites every field of an existing instance, so a NULL column clears a value the
        // entity had before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVehTimestamp(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setLongitude(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLatitude(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPosText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCourse(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSpeed(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setKm(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGpsStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVehicleID(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Any non-zero stored value reads as true; only 0 reads as false.
        entity.setDeltaPos(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VehiclePosition entity, long rowId) {
        // The row id SQLite assigned is written into the entity, so later updates and deletes can
        // find the row by its id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VehiclePosition entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(VehiclePosition entity) {
        // True once an id is set, for example after updateKeyAfterInsert has stored the row id.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks these entities as updatable in place.
        return true;
    }
    
}
