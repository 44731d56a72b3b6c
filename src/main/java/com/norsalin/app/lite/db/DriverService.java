package com.norsalin.app.lite.db;

import android.util.Log;

import com.norsalin.app.lite.db.dto.DriverDTO;
import com.norsalin.app.lite.db.model.generated.Driver;
import com.norsalin.app.lite.db.model.generated.DriverDao;
import com.norsalin.app.lite.db.model.generated.Fleet;
import com.norsalin.app.lite.model.DriverResponse;
import com.norsalin.app.lite.model.FBFleet;
import com.norsalin.app.lite.util.SettingsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides access to the {@link com.norsalin.app.lite.db.model.generated.Driver} data.
 */
public final class DriverService {

    private static final String TAG = DriverService.class.getSimpleName();

    private DriverService() {

    }

    /**
     * Add a new Driver to database.
     *
     * @param driver driver to be stored in db.
     */
    public static void addDriver(final Driver driver) {
        try {
            DBManager.getInstance().getDriverDao().insert(driver);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Delete drivers from database.
     *
     * @param dbDrivers drivers to be deleted from db.
     */
    public static void deleteDrivers(final List<Driver> dbDrivers) {
        try {
            DBManager.getInstance().getDriverDao().deleteInTx(dbDrivers);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Get a {@link com.norsalin.app.lite.db.model.generated.Driver} from db via driver name
     * id.
     *
     * @param driverNameId of driver.
     * @return driver found by the given driver name id, <tt>null</tt> else.
     */
    public static Driver getByDrivernameid(final String driverNameId) {
        // Query failures leave this list empty, and the method then returns null.
        List<Driver> drivers = new ArrayList<>();
        try {
            drivers = DBManager.getInstance().getDriverDao().queryBuilder()
                    .where(DriverDao.Properties.DriverNameID.eq(driverNameId)).list();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        Driver toBeReturned = null;
        if (drivers.size() == 1) {
            toBeReturned = drivers.get(0);
        } else if (drivers.size() > 1) {
            Log.d(TAG, "Found '" + drivers.size() + "' entries... delete others");
            toBeReturned = drivers.get(0);
            drivers.remove(0);
            for (Driver d : drivers) {
                Log.d(TAG, "Driver to delete " + d.getDriverNameID());
            }
            deleteDrivers(drivers);
        }
        return toBeReturned;
    }

    /**
     * Creates a {@link Driver} from a {@link DriverResponse}.
     *
     * @param dr of type {@link DriverResponse}.
     * @return {@link DriverResponse} as {@link Driver}.
     */
    public static Driver createDriverFromResponse(final DriverResponse dr) {
        Driver driver = new Driver();
        driver.setComment(dr.getComment());
        driver.setDriverID(dr.getDriverID());
        driver.setDriverNameID(dr.getDriverNameID());
        driver.setFirstName(dr.getFirstName());
        driver.setLastName(dr.getLastName());
        driver.setStatus(dr.getStatus());
        // Every driver built here is stamped with the current time. Housekeeping deletes rows
        // whose stamp is older than the threshold.
        driver.setLastupdate(new Date());
        return driver;
    }

    /**
     * Creates a list of {@link com.norsalin.app.lite.db.model.generated.Driver} from a
     * list of {@link DriverResponse}.
     * While adding drivers the list of currently available drivers is checked for equality
     * via driver name id. If the received driver name id exists in the db, only the 'lastupdate'
     * value will be updated. All other driver values won't be touched.
     *
     * @param response drivers represented as {@link DriverResponse}.
     */
    public static void addDrivers(final List<DriverResponse> response, final Fleet fleet) {
        final int size = (response != null ? response.size() : 0);
        Log.d(TAG, "Processing '" + size + "' drivers for fleet " + (fleet != null ?
                fleet.getName() : null));
        // A null response is logged and ignored, and nothing is written.
        if (response != null) {
            addDriversToDb(response, fleet);
        } else {
            Log.d(TAG, "No drivers list");
        }
    }

    /**
     * Adds drivers to database belonging to given fleet.
     *
     * @param response drivers represented as {@link DriverResponse}.
     * @param fleet    to which the received driver will be assigned.
     */
    private static void addDriversToDb(final List<DriverResponse> response, final Fleet fleet) {
        final List<Driver> driversToAdd = new ArrayList<>();
        final List<Driver> driversToDelete = new ArrayList<>();
        final List<Driver> driversToUpdate = new ArrayList<>();
        // Starts with the ids already stored for this fleet. Ids of drivers queued for insertion
        // are appended, so a driver repeated within one response is inserted only once.
        final List<String> duplicateCheckList = getAllDriverNameIDs(fleet);
        for (DriverResponse dr : response) {
            handleDriverResponseObject(fleet, driversToAdd, driversToDelete, driversToUpdate,
                    duplicateCheckList, dr);
        }
        performDBOperations(driversToAdd, driversToDelete, driversToUpdate);
    }

    /**
     * Handles a {@link DriverResponse} while bulk adding new drivers to database.<br/>
     * The current received {@link DriverResponse} will be ignored, if a driver inside database
     * exists with same driver name id.
     * The value 'lastupdate' of the found driver will be updated.
     *
     * @param fleet             received for.
     * @param driversToAdd      list of {@link Driver} which will be stored into db.
     * @param driversToDelete   list of {@link Driver} which will be deleted from db.
     * @param driversToUpdate   list of {@link Driver} which value of 'lastupdate' will be updated.
     * @param duplicateCheckList list of string to look for duplicate driver name ids.
     * @param driverResponse current element to be processed.
     */
    private static void handleDriverResponseObject(final Fleet fleet, final List<Driver> driversToAdd,
                                   final List<Driver> driversToDelete, List<Driver> driversToUpdate,
                                   final List<String> duplicateCheckList,
                                   final DriverResponse driverResponse) {
        final Driver newDriver = createDriverFromResponse(driverResponse);

        if (duplicateCheckList != null) {
            // The driver is already known to this fleet. Only lastupdate is refreshed, and all
            // other fields keep their stored values.
            if (duplicateCheckList.contains(driverResponse.getDriverNameID())) {
                // update only
                Driver dbDriver = getByDrivernameid(newDriver.getDriverNameID());
                if (dbDriver != null) {
                    dbDriver.setLastupdate(new Date());
                    driversToUpdate.add(dbDriver);
                }
                return;
            }
            // This lookup is by driver name id across all fleets, so a row found here belongs to
            // another fleet. It is deleted and replaced by a new row for this fleet.
            Driver dbDriver = getByDrivernameid(newDriver.getDriverNameID());
            if (dbDriver != null) {
                driversToDelete.add(dbDriver);
            }
            newDriver.setFleet(fleet);
            if (!driversToAdd.contains(newDriver) && !duplicateCheckList.contains(
                    newDriver.getDriverNameID())) {
                driversToAdd.add(newDriver);
                duplicateCheckList.add(newDriver.getDriverNameID());
            } else {
                Log.i(TAG, "Have a duplicate driver");
            }
        }
    }

    /**
     * Performs bulk database operations to add, delete, update {@link Driver}s from database.
     *
     * @param driversToAdd    list of {@link Driver} which will be stored into db.
     * @param driversToDelete list of {@link Driver} which will be deleted from db.
     * @param driversToUpdate list of {@link Driver} which value of 'lastupdate' will be updated.
     */
    private static void performDBOperations(final List<Driver> driversToAdd, final List<Driver>
            driversToDelete, final List<Driver> driversToUpdate) {
        try {
            DriverDao dao = DBManager.getInstance().getDriverDao();
            // Deletes run before inserts so a driver moved from another fleet never exists twice.
            // All three steps share one try block: if one throws, the later steps are skipped and
            // the error is only logged.
            dao.deleteInTx(driversToDelete);
            dao.insertInTx(driversToAdd);
            dao.updateInTx(driversToUpdate);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        // The counts are list sizes and are logged whether or not the writes succeeded.
        Log.d(TAG, "DB tasks. DEL: " + driversToDelete.size() + " - ADD: " + driversToAdd.size() +
                " - UPD: " + driversToUpdate.size());
    }

    /**
     * Returns a list of all available driver name ids for the given fleet.
     *
     * @param fleet of all driver name ids.
     * @return a list of all available driver name ids for the given fleet.
     */
    private static List<String> getAllDriverNameIDs(final Fleet fleet) {
        Set<DriverDTO> drivers = getAll(fleet);
        if (drivers == null) {
            return new ArrayList<>();
        }
        List<String> result = new ArrayList<>();
        for (DriverDTO d : drivers) {
            result.add(d.getDriverNameID());
        }
        return result;
    }

    /**
     * Gets the count of drivers belonging to given fleet.
     *
     * @param fk fleet id which the count of drivers will be determined for.
     * @return the count of drivers.
     */
    public static long getDriverCount(final Long fk) {
        // Loads every driver of the fleet just to count them.
        return getAll(fk).size();
    }

    public static Set<DriverDTO> getAll(final Fleet fleet) {
        // A null fleet yields an empty set and no query is run.
        if (fleet == null) {
            return new HashSet<>();
        }
        return getAll(fleet.getId());
    }

    /**
     * Returns a set of all available drivers for given fleet id.
     *
     * @param fleetId of all drivers.
     * @return a set of all available drivers as parsed data transfer object.
     */
    public static Set<DriverDTO> getAll(final Long fleetId) {
        List<Driver> drivers = new ArrayList<>();
        try {
            drivers = DBManager.getInstance().getDriverDao().queryBuilder()
                    .where(DriverDao.Properties.FleetId.eq(fleetId)).list();
        } catch (Exception e) {
            // Errors are logged and yield an empty set.
            Log.e(TAG, e.getMessage());
        }
        Set<DriverDTO> result = new HashSet<>();
        for (Driver d : drivers) {
            result.add(new DriverDTO(d));
        }
        return result;
    }

    /**
     * Remove all drivers.
     */
    public static void removeAll() {
        DBManager.getInstance().clearDriverData();
    }

    /**
     * Will be called after received all drivers. Drivers older than {@link SettingsHelper#getHousekeepingThreshold()}
     * will be deleted. The reference value will be determined from the current time.
     */
    public static void doHouseKeeping() {
        // Runs only when a current fleet name exists and that fleet is stored.
        final String currentFleetName = FBFleet.getCurrentFleetName();
        if (currentFleetName == null) {
            return;
        }
        final Fleet currentFleet = FleetService.getCurrentFleet();
        if (currentFleet != null) {
            // The threshold is in milliseconds. Example: 86,400,000 deletes drivers not refreshed
            // in the last 24 hours. Each load refreshes lastupdate for every driver it received,
            // so drivers missing from the latest list age out.
            final int toBeSubtracted = SettingsHelper.getInstance().getHousekeepingThreshold();
            final Calendar calendar = new GregorianCalendar();
            Log.d(TAG, "Subtract millis: " + toBeSubtracted);
            calendar.add(Calendar.MILLISECOND, -toBeSubtracted);

            final Set<DriverDTO> allDrivers = getAll(currentFleet);

            final List<Driver> driversToDelete = new ArrayList<>();
            for (DriverDTO ddto : allDrivers) {
                // A missing lastupdate counts as outdated.
                if (ddto.getLastUpdate() == null || ddto.getLastUpdate().before(calendar.getTime
                        ())) {
                    driversToDelete.add(ddto.getDriver());
                }
            }
            Log.d(TAG, "Deleting '" + driversToDelete.size() + "' drivers as they are outdated");
            deleteDrivers(driversToDelete);
        }
    }
}
