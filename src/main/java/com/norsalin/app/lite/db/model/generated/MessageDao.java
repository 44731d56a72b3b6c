/*
 * Maps Message objects to and from rows of the MESSAGE table through greenDAO's AbstractDao with a
 * Long key. Writes go through bindValues, which binds each non-null field at its column position.
 * Reads go through readEntity, which rebuilds fields from cursor columns in the same order, with
 * booleans stored as 1 or 0 and dates as epoch milliseconds. The deep methods add a LEFT JOIN on
 * VEHICLE, so each message and its linked Vehicle come back from one query, and they need the
 * DaoSession given to the second constructor.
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
 * DAO for table "MESSAGE".
*/
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 11 give each column's cursor position and, plus one, its bind index in
         * bindValues; the last argument is the column name used in SQL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VehicleMessage = new Property(1, Boolean.class, "vehicleMessage", false, "VEHICLE_MESSAGE");
        public final static Property Confirmation = new Property(2, String.class, "confirmation", false, "CONFIRMATION");
        public final static Property DriverId = new Property(3, String.class, "driverId", false, "DRIVER_ID");
        public final static Property FreetextMsg = new Property(4, String.class, "freetextMsg", false, "FREETEXT_MSG");
        public final static Property MessageType = new Property(5, String.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property ServerTimestamp = new Property(6, java.util.Date.class, "serverTimestamp", false, "SERVER_TIMESTAMP");
        public final static Property VehicleTimestamp = new Property(7, java.util.Date.class, "vehicleTimestamp", false, "VEHICLE_TIMESTAMP");
        public final static Property ClientTimestamp = new Property(8, java.util.Date.class, "clientTimestamp", false, "CLIENT_TIMESTAMP");
        public final static Property Updatetime = new Property(9, java.util.Date.class, "updatetime", false, "UPDATETIME");
        public final static Property VehicleId = new Property(10, String.class, "vehicleId", false, "VEHICLE_ID");
        public final static Property VehicleLink = new Property(11, Long.class, "vehicleLink", false, "VEHICLE_LINK");
    }

    /**
     * Set only by the session constructor; attachEntity hands it to each entity, and the deep
     * queries use it to reach VehicleDao.
     */
    private DaoSession daoSession;


    /**
     * Leaves daoSession null, so attached entities stay detached and the deep methods cannot reach
     * VehicleDao.
     */
    public MessageDao(DaoConfig config) {
        super(config);
    }
    
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in Properties ordinal order. Declaring _id as INTEGER PRIMARY KEY
        // makes it SQLite's row id, which is what lets updateKeyAfterInsert use the insert row id
        // as the key. Booleans and dates are stored as INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VEHICLE_MESSAGE\" INTEGER," + // 1: vehicleMessage
                "\"CONFIRMATION\" TEXT," + // 2: confirmation
                "\"DRIVER_ID\" TEXT," + // 3: driverId
                "\"FREETEXT_MSG\" TEXT," + // 4: freetextMsg
                "\"MESSAGE_TYPE\" TEXT," + // 5: messageType
                "\"SERVER_TIMESTAMP\" INTEGER," + // 6: serverTimestamp
                "\"VEHICLE_TIMESTAMP\" INTEGER," + // 7: vehicleTimestamp
                "\"CLIENT_TIMESTAMP\" INTEGER," + // 8: clientTimestamp
                "\"UPDATETIME\" INTEGER," + // 9: updatetime
                "\"VEHICLE_ID\" TEXT," + // 10: vehicleId
                "\"VEHICLE_LINK\" INTEGER);"); // 11: vehicleLink
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // Clearing first matters because the statement is reused: a null field is skipped below,
        // and without the clear it would keep the value bound for the previous entity instead of
        // writing NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based, one above the Properties ordinal; a null id stays NULL,
            // so SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }
 
        Boolean vehicleMessage = entity.getVehicleMessage();
        if (vehicleMessage != null) {
            // true is stored as 1 and false as 0; readEntity maps any non-zero value back to true.
            stmt.bindLong(2, vehicleMessage ? 1L: 0L);
        }
 
        String confirmation = entity.getConfirmation();
        if (confirmation != null) {
            stmt.bindString(3, confirmation);
        }
 
        String driverId = entity.getDriverId();
        if (driverId != null) {
            stmt.bindString(4, driverId);
        }
 
        String freetextMsg = entity.getFreetextMsg();
        if (freetextMsg != null) {
            stmt.bindString(5, freetextMsg);
        }
 
        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(6, messageType);
        }
 
        java.util.Date serverTimestamp = entity.getServerTimestamp();
        if (serverTimestamp != null) {
            // Dates are stored as milliseconds since the epoch from getTime, with no time zone,
            // and readEntity rebuilds them with new Date(long).
            stmt.bindLong(7, serverTimestamp.getTime());
        }
 
        java.util.Date vehicleTimestamp = entity.getVehicleTimestamp();
        if (vehicleTimestamp != null) {
            stmt.bindLong(8, vehicleTimestamp.getTime());
        }
 
        java.util.Date clientTimestamp = entity.getClientTimestamp();
        if (clientTimestamp != null) {
            stmt.bindLong(9, clientTimestamp.getTime());
        }
 
        java.util.Date updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindLong(10, updatetime.getTime());
        }
 
        String vehicleId = entity.getVehicleId();
        if (vehicleId != null) {
            stmt.bindString(11, vehicleId);
        }
 
        Long vehicleLink = entity.getVehicleLink();
        if (vehicleLink != null) {
            stmt.bindLong(12, vehicleLink);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        // Same binding as the DatabaseStatement overload, for the plain Android statement type;
        // both must change together when a column is added or moved.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Boolean vehicleMessage = entity.getVehicleMessage();
        if (vehicleMessage != null) {
            stmt.bindLong(2, vehicleMessage ? 1L: 0L);
        }
 
        String confirmation = entity.getConfirmation();
        if (confirmation != null) {
            stmt.bindString(3, confirmation);
        }
 
        String driverId = entity.getDriverId();
        if (driverId != null) {
            stmt.bindString(4, driverId);
        }
 
        String freetextMsg = entity.getFreetextMsg();
        if (freetextMsg != null) {
            stmt.bindString(5, freetextMsg);
        }
 
        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(6, messageType);
        }
 
        java.util.Date serverTimestamp = entity.getServerTimestamp();
        if (serverTimestamp != null) {
            stmt.bindLong(7, serverTimestamp.getTime());
        }
 
        java.util.Date vehicleTimestamp = entity.getVehicleTimestamp();
        if (vehicleTimestamp != null) {
            stmt.bindLong(8, vehicleTimestamp.getTime());
        }
 
        java.util.Date clientTimestamp = entity.getClientTimestamp();
        if (clientTimestamp != null) {
            stmt.bindLong(9, clientTimestamp.getTime());
        }
 
        java.util.Date updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindLong(10, updatetime.getTime());
        }
 
        String vehicleId = entity.getVehicleId();
        if (vehicleId != null) {
            stmt.bindString(11, vehicleId);
        }
 
        Long vehicleLink = entity.getVehicleLink();
        if (vehicleLink != null) {
            stmt.bindLong(12, vehicleLink);
        }
    }

    @Override
    protected final void attachEntity(Message entity) {
        super.attachEntity(entity);
        // Runs after the base class registers the entity, giving it the session so that getVehicle
        // and the delete, update and refresh shortcuts work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, so offset + 0 reads _id; the offset lets the
        // same code read this table's block inside a wider joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal and becomes null when the SQL value is
        // NULL; for example, with offset 0, a row whose VEHICLE_MESSAGE is 1 gives vehicleMessage
        // true.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // vehicleMessage
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // confirmation
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // driverId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // freetextMsg
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // messageType
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // serverTimestamp
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // vehicleTimestamp
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // clientTimestamp
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // updatetime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // vehicleId
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // vehicleLink
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Overwrites every field of an existing instance in place, as refresh needs, using the
        // same ordinals as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVehicleMessage(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setConfirmation(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDriverId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFreetextMsg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessageType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setServerTimestamp(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setVehicleTimestamp(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setClientTimestamp(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setUpdatetime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setVehicleId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVehicleLink(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Message entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, since _id is the row id; the
        // returned value is the key the base class stores.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Message entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Message entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base DAO it may write into existing entities, such as setting the key after an
        // insert.
        return true;
    }
    
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Vehicle columns come right after the Message columns and take the T0 alias, which is
            // the layout loadCurrentDeep relies on when it reads them.
            SqlUtils.appendColumns(builder, "T0", daoSession.getVehicleDao().getAllColumns());
            builder.append(" FROM MESSAGE T");
            // A LEFT JOIN keeps messages whose VEHICLE_LINK is NULL or matches no vehicle; their
            // vehicle columns are NULL.
            builder.append(" LEFT JOIN VEHICLE T0 ON T.\"VEHICLE_LINK\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Message loadCurrentDeep(Cursor cursor, boolean lock) {
        Message entity = loadCurrent(cursor, 0, lock);
        // The Vehicle block starts after this table's columns: Message has 12 columns, so the
        // vehicle is read from index 12 on.
        int offset = getAllColumns().length;

        Vehicle vehicle = loadCurrentOther(daoSession.getVehicleDao(), cursor, offset);
        // setVehicle overwrites vehicleLink with the loaded vehicle's id, or null when no vehicle
        // came back, and sets the cache key, so getVehicle returns this object without another
        // query.
        entity.setVehicle(vehicle);

        return entity;    
    }

    public Message loadDeep(Long key) {
        // Fails for tables with a composite key; this table has the single _id key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument for the ? placeholder that appendColumnsEqValue
        // writes after WHERE.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row gives null; more than one row gives an IllegalStateException carrying the row
            // count.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not already hold the identity scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ImageTO objects. */
    public List<Message> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Message> list = new ArrayList<Message>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and sized for count rows, so
            // each row is then loaded with lock false. The unlock sits in finally so a failing row
            // cannot leave the lock held. An empty cursor returns an empty list without locking.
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
        // The cursor is left open; the caller closes it, as loadDeepAllAndCloseCursor does.
        return list;
    }
    
    protected List<Message> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Message> queryDeep(String where, String... selectionArg) {
        // where is appended raw after the joined SELECT, so it must begin with a keyword such as
        // WHERE and refer to columns through the T or T0 alias; for example, queryDeep("WHERE
        // T.\"DRIVER_ID\"=?", driverId) binds driverId to the placeholder.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
