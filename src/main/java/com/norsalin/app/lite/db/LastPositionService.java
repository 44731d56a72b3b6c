package com.norsalin.app.lite.db;

import android.util.Log;

import com.norsalin.app.lite.db.model.generated.Driver;
import com.norsalin.app.lite.db.model.generated.Fleet;
import com.norsalin.app.lite.db.model.generated.LastPosition;
import com.norsalin.app.lite.db.model.generated.LastPositionDao;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.model.GetLastPositionResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Convenience class to have access to the current last position data.
 * If one of the database methods need to be implemented remember to synchronize it if necessary.
 */
public final class LastPositionService {
    private static final String TAG = LastPositionService.class.getSimpleName();
    /**
     * The number of comma-separated fields parsePosText needs before it reorders them.
     */
    private static final int POST_TEXT_MIN_LENGTH = 3;

    /**
     * Lock for this class.
     */
    private static Object monitor = new Object();

    private LastPositionService() {

    }

    /**
     * Persist the given {@link LastPosition} into database.
     *
     * @param lp to be stored into db.
     */
    public static void addLastPosition(final LastPosition lp) {
        try {
            DBManager.getInstance().getLastPositionDao().insert(lp);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Creates a {@link LastPosition} from a {@link GetLastPositionResponse}.
     *
     * @param lp is constructed from the given {@link GetLastPositionResponse}.
     * @return a {@link LastPosition}.
     */
    public static LastPosition createLastPositionFromResponse(final GetLastPositionResponse lp) {
        LastPosition toBeReturned = new LastPosition();
        toBeReturned.setCourse(lp.getCourse());
        toBeReturned.setDriverNameID(lp.getDriverNameId());
        toBeReturned.setKm(lp.getKm());
        toBeReturned.setLatitude(lp.getLatitude());
        toBeReturned.setLongitude(lp.getLongitude());
        // posText is stored reformatted, not as received.
        toBeReturned.setPosText(parsePosText(lp.getPosText()));
        toBeReturned.setSpeed(lp.getSpeed());
        toBeReturned.setTimestamp(lp.getTimestamp());
        toBeReturned.setVehicleID(lp.getVehicleID());
        return toBeReturned;
    }

    /**
     * Returns the specific vehicle for the given driver name id.
     * Synchronizes against its monitor.
     *
     * @param driverNameId of {@link com.norsalin.app.lite.db.model.generated.Driver}.
     * @return {@link Vehicle} of the driver.
     */
    public static Vehicle getVehicleForDriverNameId(final String driverNameId) {
        synchronized (monitor) {
            LastPosition lp = null;
            try {
                // Takes the driver's newest row by timestamp. The result is null if there is none
                // or the query fails.
                lp = DBManager.getInstance().getLastPositionDao().queryBuilder()
                        .where(LastPositionDao.Properties.DriverNameID.eq(driverNameId))
                        .orderDesc(LastPositionDao.Properties.Timestamp).limit(1)
                        .unique();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            if (lp != null) {
                return VehicleService.getByInoid(lp.getVehicleID());
            }
        }
        return null;
    }

    /**
     * Returns the specific driver for the given vehicle Inoid.
     * Synchronizes against its monitor.
     *
     * @param vehicleInoid of vehicle which the driver belongs to.
     * @return driver using the vehicle.
     */
    public static Driver getDriverForVehicleInoid(final String vehicleInoid) {
        synchronized (monitor) {
            LastPosition lp = getLastPositionByInoid(vehicleInoid);
            if (lp != null) {
                // This lookup also deletes any duplicate driver rows it finds.
                return DriverService.getByDrivernameid(lp.getDriverNameID());
            }
        }
        return null;
    }

    /**
     * Returns a {@link LastPosition} with the most recent timestamp.
     *
     * @param inoid of {@link com.norsalin.app.lite.db.model.generated.Vehicle} in
     *              {@link LastPosition}}.
     * @return {@link LastPosition} with the most recent timestamp.
     */
    public static LastPosition getLastPositionByInoid(final String inoid) {
        LastPosition toBeReturned = null;
        try {
            // Only the most recent position of the vehicle is returned. Errors yield null.
            toBeReturned = DBManager.getInstance().getLastPositionDao()
                    .queryBuilder()
                    .where(LastPositionDao.Properties.VehicleID.eq(inoid))
                    .orderDesc(LastPositionDao.Properties.Timestamp).limit(1)
                    .unique();

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return toBeReturned;
    }

    /**
     * Persist a given {@link List} of {@link GetLastPositionResponse} to database.
     *
     * Before the received {@link LastPosition}s get stored into database all existing entrys will be deleted.
     * Synchronizes against its monitor.
     *
     * @param lpList to be stored into db.
     * @param fleet  of {@link LastPosition} in lpList.
     */
    public static void addLastPositions(final List<GetLastPositionResponse> lpList,
                                        final Fleet fleet) {
        synchronized (monitor) {
            // Everything is cleared before inserting, under the same lock, so synchronized readers
            // never see old and new positions mixed. If the insert fails, the deletion is not
            // undone.
            deleteAllLastPositions();
            final List<LastPosition> lastPositions = new ArrayList<>();
            for (GetLastPositionResponse lp : lpList) {
                final LastPosition toBeStored = createLastPositionFromResponse(lp);
                // Every position stored by one call gets the same fleet.
                toBeStored.setFleet(fleet);
                lastPositions.add(toBeStored);
            }
            try {
                DBManager.getInstance().getLastPositionDao().insertInTx(lastPositions);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Gets all {@link LastPosition} from database for the given
     * {@link com.norsalin.app.lite.db.model.generated.Fleet}
     *
     * @param fleet to get the last position for.
     * @return a list of persisted {@link LastPosition}.
     */
    public static List<LastPosition> getAll(final Fleet fleet) {
        if (fleet == null) {
            return new ArrayList<>();
        }
        return getAll(fleet.getId());
    }

    /**
     * Gets all {@link LastPosition} from database
     *
     * @param fleetIds id of the fleet.
     * @return a list of persisted {@link LastPosition}.
     */
    public static List<LastPosition> getAll(final Long fleetIds) {
        List<LastPosition> result = new ArrayList<>();
        try {
            result = DBManager.getInstance().getLastPositionDao().queryBuilder()
                    .where(LastPositionDao.Properties.FleetId.eq(fleetIds)).list();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Parses received string {@link LastPosition#posText}.
     *
     * @param rawText to be parsed.
     * @return parsed string.
     */
    private static String parsePosText(final String rawText) {
        if (rawText != null) {
            final String[] splitted = rawText.split(",");
            // Example: "a,b,c" becomes "c a b km", and any fields after the third are dropped.
            // split drops trailing empty fields, so "a,b," has only two fields and is returned
            // unchanged.
            if (splitted.length < POST_TEXT_MIN_LENGTH) {
                return rawText;
            }
            return splitted[2] + " " + splitted[0] + " " + splitted[1] + " km";
        }
        // Null input becomes an empty string, so the stored text is never null.
        return "";
    }

    /**
     * Remove all {@link LastPosition} from database.
     */
    public static void deleteAllLastPositions() {
        DBManager.getInstance().clearLastPositionData();
    }
}
