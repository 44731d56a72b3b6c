/*
 * Maps Fleet objects to rows of the FLEET table and back. The Properties ordinals fix the column
 * positions, the bindValues pair writes an entity's fields into statement parameters, and the
 * readEntity pair reads them back from a cursor starting at an offset. Unlike the Driver and
 * LastPosition DAOs, it keeps no session and does not override attachEntity, because Fleet has no
 * session hook. The other two DAOs use its getAllColumns and reading methods to fetch fleets for
 * their entities, either through joins or through load.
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
 * DAO for table "FLEET".
*/
public class FleetDao extends AbstractDao<Fleet, Long> {

    public static final String TABLENAME = "FLEET";

    /**
     * Properties of entity Fleet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in CREATE TABLE and its read offset, and the
         * bind index is the ordinal plus one; Timezone, ordinal 5, binds at index 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property City = new Property(2, String.class, "city", false, "CITY");
        public final static Property Country = new Property(3, String.class, "country", false, "COUNTRY");
        public final static Property Street = new Property(4, String.class, "street", false, "STREET");
        public final static Property Timezone = new Property(5, String.class, "timezone", false, "TIMEZONE");
    }


    public FleetDao(DaoConfig config) {
        super(config);
    }
    
    public FleetDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class; this DAO keeps no reference of its own.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is the SQLite row id, which updateKeyAfterInsert copies back
        // into the entity after an insert.
        db.execSQL("CREATE TABLE " + constraint + "\"FLEET\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CITY\" TEXT," + // 2: city
                "\"COUNTRY\" TEXT," + // 3: country
                "\"STREET\" TEXT," + // 4: street
                "\"TIMEZONE\" TEXT);"); // 5: timezone
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FLEET\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Fleet entity) {
        // Clearing first makes every field skipped for being null bind as SQL NULL, rather than a
        // value left from the previous bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(3, city);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(4, country);
        }
 
        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(5, street);
        }
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(6, timezone);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Fleet entity) {
        // Same bindings for the platform SQLiteStatement; keep both variants in step when columns
        // change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(3, city);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(4, country);
        }
 
        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(5, street);
        }
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(6, timezone);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Fleet readEntity(Cursor cursor, int offset) {
        // offset lets this reader work inside a joined row: the deep loaders read a fleet from the
        // position where its columns begin, which is 9 after DRIVER and 11 after LAST_POSITION.
        Fleet entity = new Fleet( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // city
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // country
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // street
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // timezone
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Fleet entity, int offset) {
        // Refills an existing Fleet in place, each SQL NULL becoming null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCity(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCountry(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStreet(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimezone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Fleet entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Fleet entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Fleet entity) {
        // The entity must be non-null, since getId is called on it directly; a null id means it
        // has no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
