package com.norsalin.app.lite.db;

import android.util.Log;

import com.norsalin.app.lite.db.model.generated.Fleet;
import com.norsalin.app.lite.db.model.generated.FleetDao;
import com.norsalin.app.lite.model.FBFleet;

import java.util.ArrayList;
import java.util.List;

/**
 * Convenience class to handle fleets.
 */
public final class FleetService {
    private static final String TAG = FleetService.class.getSimpleName();

    /**
     * Guards only the name lookup. Inserts are not made under this lock.
     */
    private static Object monitor = new Object();

    private FleetService() {

    }

    /**
     * Add a new fleet to database.
     *
     * @param fleet to be stored into database.
     * @return the database representation as {@link Fleet}, <tt>null</tt> if it could not be stored.
     */
    public static Fleet addFleet(final Fleet fleet) {
        // A fleet without a name is never stored, and null is returned.
        if (fleet.getName() == null) {
            return null;
        }
        // If the name is already stored, the existing row is returned, so callers get that fleet
        // rather than a second one.
        if (getFleetByName(fleet.getName()) == null) {
            try {
                DBManager.getInstance().getFleetDao().insert(fleet);
                // The DAO insert assigns the id, so the returned object is the stored row.
                return fleet;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                return null;
            }
        }
        return getFleetByName(fleet.getName());
    }

    /**
     * Return the fleet associated with the given name.
     *
     * @param fn name of the fleet.
     * @return fleet represented by a {@link Fleet}.
     */
    public static Fleet getFleetByName(final String fn) {
        if (fn != null) {
            Fleet f = null;
            synchronized (monitor) {
                try {
                    // unique() throws when more than one fleet has this name. That, like any query
                    // error, is logged and yields null.
                    f = DBManager.getInstance().getFleetDao().queryBuilder()
                            .where(FleetDao.Properties.Name.eq(fn)).unique();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            return f;
        }
        return null;
    }

    /**
     * Add a new database representation of type {@link Fleet} to database.
     * Converts first the given {@link FBFleet} to database rep.
     *
     * @param fleet to be stored as {@link Fleet} in database.
     * @return the database representation as {@link Fleet}.
     */
    public static Fleet addFleet(final FBFleet fleet) {
        return addFleet(convertFleet(fleet));
    }

    /**
     * Convert a given {@link FBFleet} to {@link Fleet}.
     *
     * @param fleet to be converted to it's persistant form.
     * @return database representation as {@link Fleet}.
     */
    private static Fleet convertFleet(final FBFleet fleet) {
        // The id stays unset here and is assigned when the fleet is inserted.
        Fleet toBeReturned = new Fleet();
        toBeReturned.setCity(fleet.getCity());
        toBeReturned.setCountry(fleet.getCountry());
        toBeReturned.setName(fleet.getName());
        toBeReturned.setStreet(fleet.getStreet());
        toBeReturned.setTimezone(fleet.getTimezone());
        return toBeReturned;
    }

    public static List<Fleet> getAll() {
        List<Fleet> result = new ArrayList<>();
        try {
            // Errors are logged and an empty list is returned.
            result = DBManager.getInstance().getFleetDao().loadAll();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Remove all fleets from database.
     */
    public static void removeAll() {
        DBManager.getInstance().clearFleetData();
    }

    /**
     * Get the current fleet represented as {@link com.norsalin.app.lite.db
     * .model.generated.Fleet}.
     *
     * @return current fleet as database representation.
     */
    public static Fleet getCurrentFleet() {
        Fleet toBeReturned = null;
        // Null when no current fleet is named or that fleet has not been stored yet.
        final String fleetName = FBFleet.getCurrentFleetName();
        if (fleetName != null) {
            toBeReturned = getFleetByName(fleetName);
        }
        return toBeReturned;
    }
}
