/*
 * Converts position replies from the web service into VehiclePosition entities and stores them
 * through the greenDAO position DAO, skipping rows that would repeat what is already stored. Full
 * positions and delta positions share one table and are told apart by the deltaPos flag, which
 * every duplicate check and most date queries filter on. The batch add methods hold one shared
 * monitor, check each entry against the db, then delete surplus copies and insert the new rows.
 * The query methods return rows for one vehicle, with date bounds inclusive at both ends.
 */
package com.norsalin.app.lite.db;

import android.util.Log;

import com.norsalin.app.lite.db.model.generated.VehiclePosition;
import com.norsalin.app.lite.db.model.generated.VehiclePositionDao;
import com.norsalin.app.lite.model.VehicleDeltaPosResponse;
import com.norsalin.app.lite.model.VehiclePosResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Working with the Vehicle Position model.
 */
public final class VehiclePositionService {

    /**
     * Indexes into the comma-split posText: parts 0, 1 and 2 are direction, distance and place,
     * and at least 3 parts are needed before they are reordered.
     */
    private static final int POS_TEXT_DIRECTION = 0;
    private static final int POST_TEXT_MIN_LENGTH = 3;
    private static final int POS_TEXT_DISTANCE = 1;
    private static final int POS_TEXT_POI = 2;
    private static final String TAG = VehiclePositionService.class.getSimpleName();
    private static final String AND_STRING = " and ";
    /**
     * Held by both batch add methods, so one batch's check-then-write finishes before another
     * batch starts its checks.
     */
    private static Object monitor = new Object();

    private VehiclePositionService() {
        // Utility service
    }

    /**
     * Adds the given position to the db
     */
    public static void addVehiclePosition(VehiclePosition vehiclePosition) {

        // The check matches only non-delta rows, whatever the given position's own flag is.
        List<VehiclePosition> vehiclePositionsToRemove = getByVehicleIdAndTimestamp(vehiclePosition, false);
        final VehiclePositionDao vehiclePositionDao = getVehiclePositionDao();

        // When matches exist, the given position is not inserted: the first stored match is kept
        // and the others are deleted. Only when nothing matches is it inserted.
        if (!vehiclePositionsToRemove.isEmpty()) {
            vehiclePositionsToRemove.remove(0);
            Log.d(TAG, "Deleting '" + vehiclePositionsToRemove.size() + "' positions");
            vehiclePositionDao.deleteInTx(vehiclePositionsToRemove);
        } else {
            vehiclePositionDao.insertInTx(vehiclePosition);
        }
    }

    /**
     * Creates a data base model from the given service response
     */
    public static VehiclePosition createVehiclePositionFromResponse(final VehiclePosResponse response) {
        // Copies the reply field by field; posText is reformatted by parsePosText and the time
        // string is parsed below.
        VehiclePosition vehiclePos = new VehiclePosition();
        vehiclePos.setCourse(response.getCourse());
        vehiclePos.setGpsStatus(response.getGpsStatus());
        vehiclePos.setKm(response.getKm());
        vehiclePos.setLatitude(response.getLatitude());
        vehiclePos.setLongitude(response.getLongitude());
        vehiclePos.setPosText(parsePosText(response.getPosText()));
        vehiclePos.setSpeed(response.getSpeed());
        vehiclePos.setVehicleID(response.getVehicleID());

        final String timeStampString = response.getTimestamp();
        // A new formatter is built per call, since SimpleDateFormat keeps parse state and cannot
        // be shared across threads. Times are read as UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            vehiclePos.setVehTimestamp(sdf.parse(timeStampString));
        } catch (ParseException e) {
            Log.d(TAG, "Cannot convert date " + timeStampString);
        }
        return vehiclePos;
    }

    /**
     * Converts a delta position response to a {@link VehiclePosition}
     */
    public static VehiclePosition createDeltaPositionFromResponse(VehicleDeltaPosResponse deltaResponse) {
        // Only coordinates, vehicle id and time are copied. posText is not set here, so a delta
        // position whose posText stays null is matched through the isNull branch.
        VehiclePosition vehiclePos = new VehiclePosition();

        vehiclePos.setLatitude(deltaResponse.getLatitude());
        vehiclePos.setLongitude(deltaResponse.getLongitude());
        vehiclePos.setVehicleID(deltaResponse.getVehicleId());

        final String timeStampString = deltaResponse.getGpsTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            vehiclePos.setVehTimestamp(sdf.parse(timeStampString));
        } catch (ParseException e) {
            Log.d(TAG, "Cannot convert date " + timeStampString);
        }

        return vehiclePos;
    }

    private static String parsePosText(final String posText) {
        String posToReturn;
        if (posText != null) {
            // Example: "N,5,Station" splits into three parts and becomes "Station N 5 km", and
            // parts after the third are dropped. String.split drops trailing empty parts, so
            // "N,5," has two parts and is returned unchanged.
            String[] posTextArray = posText.split(",");
            if (posTextArray.length < POST_TEXT_MIN_LENGTH) {
                posToReturn = posText;
            } else {
                posToReturn = posTextArray[POS_TEXT_POI] + " " + posTextArray[POS_TEXT_DIRECTION] + " " + posTextArray[POS_TEXT_DISTANCE] + " km";
            }
        } else {
            // A null text becomes empty, so full positions never hold a null posText and their
            // duplicate checks use the equality branch.
            posToReturn = "";
        }
        return posToReturn;
    }

    /**
     * Every DAO access goes through the DBManager singleton.
     */
    private static VehiclePositionDao getVehiclePositionDao() {
        return DBManager.getInstance().getVehiclePositionDao();
    }

    public static void addVehiclePositions(List<VehiclePosResponse> vehiclePositions) {
        Log.d(TAG, "Adding full positions " + (vehiclePositions != null ? vehiclePositions.size() : "0"));

        // A null list is only logged, and nothing is stored.
        if (vehiclePositions != null) {
            synchronized (monitor) {
                List<VehiclePosition> positionsToAdd = new ArrayList<>();
                List<VehiclePosition> positionsToRemove = new ArrayList<>();

                /*
                * We are checking that there is no similar data in the DB
                */
                for (final VehiclePosResponse vehiclePosition : vehiclePositions) {
                    // Each reply is converted and marked non-delta, then matched against stored
                    // rows before anything is written.
                    final VehiclePosition vehicle = createVehiclePositionFromResponse(vehiclePosition);
                    if (vehicle.getVehTimestamp() == null) {
                        continue; // a time that did not parse: no query finds the position, no check sees it stored
                    }
                    vehicle.setDeltaPos(false);
                    List<VehiclePosition> possibleVehiclesDouble = getByVehicleIdAndTimestamp(vehicle, false);

                    // Only entries with no stored match are queued for insert.
                    if (possibleVehiclesDouble.isEmpty()) {
                        positionsToAdd.add(vehicle);
                    } else {
                        /*
                         * We will keep the first one and remove all others
                         */
                        possibleVehiclesDouble.remove(0);
                        // After the first match is dropped, any that remain are extra copies. For
                        // example, three stored matches give two deletions and no insert.
                        if (!possibleVehiclesDouble.isEmpty()) {
                            Log.d(TAG, "Still got duplicates... delete " + possibleVehiclesDouble.size());
                            positionsToRemove.addAll(possibleVehiclesDouble);
                        }
                    }
                }

                /*
                 * Perform both operations in transaction mode
                 */
                final VehiclePositionDao vehiclePositionDao = getVehiclePositionDao();
                // Deletes run before inserts, each through its own transactional DAO call, and an
                // empty list skips its call.
                if (!positionsToRemove.isEmpty()) {
                    vehiclePositionDao.deleteInTx(positionsToRemove);
                    Log.d(TAG, "Finally removed " + positionsToRemove.size() + " items");
                }

                if (!positionsToAdd.isEmpty()) {
                    /*
                    * Add the data
                    */
                    vehiclePositionDao.insertInTx(positionsToAdd);
                    Log.d(TAG, "Finally added " + positionsToAdd.size() + " positions to db");
                }
            }
        } else {
            Log.d(TAG, "Vehicle positions were null");
        }
    }

    public static void addDeltaPositions(List<VehicleDeltaPosResponse> deltaPositions) {

        Log.d(TAG, "Adding delta positions " + (deltaPositions != null ? deltaPositions.size() : "0"));

        if (deltaPositions != null) {
            synchronized (monitor) {
                List<VehiclePosition> positionsToAdd = new ArrayList<>();
                List<VehiclePosition> positionsToRemove = new ArrayList<>();

                /*
                 * We are checking that there is no similar data in the DB
                 */
                for (final VehicleDeltaPosResponse vehiclePosition : deltaPositions) {
                    // Same steps as addVehiclePositions, but the rows are marked delta and checked
                    // only against other delta rows.
                    final VehiclePosition vehicle = createDeltaPositionFromResponse(vehiclePosition);
                    if (vehicle.getVehTimestamp() == null) {
                        continue; // a time that did not parse: no query finds the position, no check sees it stored
                    }
                    vehicle.setDeltaPos(true);
                    List<VehiclePosition> possibleVehiclesDouble = getByVehicleIdAndTimestamp(vehicle, true);

                    if (possibleVehiclesDouble.isEmpty()) {
                        positionsToAdd.add(vehicle);
                    } else {
                        /*
                         * We will keep the first one and remove all others
                         */
                        possibleVehiclesDouble.remove(0);
                        if (!possibleVehiclesDouble.isEmpty()) {
                            Log.d(TAG, "Still got duplicates... delete " + possibleVehiclesDouble.size());
                            positionsToRemove.addAll(possibleVehiclesDouble);
                        }
                    }
                }

                /*
                 * Perform both operations in transaction mode
                 */
                final VehiclePositionDao vehiclePositionDao = getVehiclePositionDao();
                // Unlike the full-position path, this path logs empty delete and insert lists too.
                if (!positionsToRemove.isEmpty()) {
                    vehiclePositionDao.deleteInTx(positionsToRemove);
                    Log.d(TAG, "Finally removed " + positionsToRemove.size() + " items");
                } else {
                    Log.d(TAG, "No positions have been removed");
                }

                if (!positionsToAdd.isEmpty()) {
                    /*
                     * Add the data
                     */
                    vehiclePositionDao.insertInTx(positionsToAdd);
                    Log.d(TAG, "Finally added " + positionsToAdd.size() + " positions to db");
                } else {
                    Log.d(TAG, "No positions have been added");
                }
            }
        } else {
            Log.d(TAG, "Delta positions were null");
        }
    }

    /**
     * Matches on vehicle id, timestamp, posText, delta flag, latitude and longitude, all by
     * equality, with a null posText matched by isNull. Coordinates must be exactly equal, so a
     * position reported with slightly different coordinates counts as a new row.
     */
    private static List<VehiclePosition> getByVehicleIdAndTimestamp(final VehiclePosition vehiclePosition, final boolean deltaPos) {

        final VehiclePositionDao vehiclePositionDao = getVehiclePositionDao();
        List<VehiclePosition> positionList;

        if (vehiclePosition.getPosText() != null) {
            positionList = vehiclePositionDao.queryBuilder().where(
                    VehiclePositionDao.Properties.VehicleID.eq(vehiclePosition.getVehicleID()),
                    VehiclePositionDao.Properties.VehTimestamp.eq(vehiclePosition.getVehTimestamp()),
                    VehiclePositionDao.Properties.PosText.eq(vehiclePosition.getPosText()),
                    VehiclePositionDao.Properties.DeltaPos.eq(deltaPos),
                    VehiclePositionDao.Properties.Latitude.eq(vehiclePosition.getLatitude()),
                    VehiclePositionDao.Properties.Longitude.eq(vehiclePosition.getLongitude())
            ).list();
        } else {
            positionList = vehiclePositionDao.queryBuilder().where(
                    VehiclePositionDao.Properties.VehicleID.eq(vehiclePosition.getVehicleID()),
                    VehiclePositionDao.Properties.VehTimestamp.eq(vehiclePosition.getVehTimestamp()),
                    VehiclePositionDao.Properties.PosText.isNull(),
                    VehiclePositionDao.Properties.Latitude.eq(vehiclePosition.getLatitude()),
                    VehiclePositionDao.Properties.DeltaPos.eq(deltaPos),
                    VehiclePositionDao.Properties.Longitude.eq(vehiclePosition.getLongitude())
            ).list();
        }

        return positionList;
    }

    /**
     * Number of positions stored in db
     */
    public static long getVehiclePositionCount() {
        final VehiclePositionDao vehiclePositionDao = getVehiclePositionDao();
        // Counts full and delta rows alike, across all vehicles.
        return vehiclePositionDao.count();
    }

    public static List<VehiclePosition> getAll() {
        final VehiclePositionDao vehiclePositionDao = getVehiclePositionDao();
        // Loads every row of every vehicle, delta rows included.
        return vehiclePositionDao.loadAll();
    }

    public static void removeAll() {
        final DBManager instance = DBManager.getInstance();
        instance.clearVehiclePositionData();
    }

    public static List<VehiclePosition> getByVehicleIdAfterDate(String vehicleID, Date startDate) {

        Log.d(TAG, "Getting data for " + vehicleID + " after " + startDate);

        List<VehiclePosition> vehiclePositionList = new ArrayList<>();

        try {
            final VehiclePositionDao vehiclePosDao = getVehiclePositionDao();
            // Returns only non-delta rows at or after startDate, with no upper bound.
            vehiclePositionList = vehiclePosDao.queryBuilder().where(
                    VehiclePositionDao.Properties.VehicleID.eq(vehicleID),
                    VehiclePositionDao.Properties.DeltaPos.eq(false),
                    VehiclePositionDao.Properties.VehTimestamp.ge(startDate)
            ).list();

        } catch (Exception e) {
            Log.e(TAG, "Could not query for vehicle positions for vehicle with id '" + vehicleID + "' after date '" + startDate + "'.", e);
        }


        Log.d(TAG, "Got a list of " + vehiclePositionList.size() + " positions for vehicle " + vehicleID + " after date " + startDate);
        return vehiclePositionList;
    }

    /**
     * Loads the position data between the given dates
     */
    public static List<VehiclePosition> getByVehicleIdBetweenDate(final String vehicleID, final Date startDateToGet, final Date endDateToGet) {
        Log.d(TAG, "Loading position data between date " + startDateToGet + " and " + endDateToGet);
        final VehiclePositionDao vehiclePositionDao = getVehiclePositionDao();
        // Both bounds are inclusive, and delta rows are excluded.
        return vehiclePositionDao.queryBuilder().where(
                VehiclePositionDao.Properties.VehicleID.eq(vehicleID),
                VehiclePositionDao.Properties.DeltaPos.eq(false),
                VehiclePositionDao.Properties.VehTimestamp.ge(startDateToGet),
                VehiclePositionDao.Properties.VehTimestamp.le(endDateToGet)
        ).list();
    }


    public static List<VehiclePosition> getDeltaByVehicleIdBetweenDate(String vehicleID, Date startDateToGet, Date endDateToGet) {
        Log.d(TAG, "Loading delta position data between date " + startDateToGet + " and " + endDateToGet);
        final VehiclePositionDao vehiclePositionDao = getVehiclePositionDao();
        // Delta counterpart of getByVehicleIdBetweenDate: the same inclusive bounds, but delta
        // rows only.
        return vehiclePositionDao.queryBuilder().where(
                VehiclePositionDao.Properties.VehicleID.eq(vehicleID),
                VehiclePositionDao.Properties.DeltaPos.eq(true),
                VehiclePositionDao.Properties.VehTimestamp.ge(startDateToGet),
                VehiclePositionDao.Properties.VehTimestamp.le(endDateToGet)
        ).list();
    }

    public static List<VehiclePosition> getAllByVehicleIdBetweenDate(String vehicleID, Date startDateToGet, Date endDateToGet) {
        Log.d(TAG, "Loading position data between date " + startDateToGet + " and " + endDateToGet);
        final VehiclePositionDao vehiclePositionDao = getVehiclePositionDao();
        // No deltaPos filter, so full and delta rows are returned together.
        return vehiclePositionDao.queryBuilder().where(
                VehiclePositionDao.Properties.VehicleID.eq(vehicleID),
                VehiclePositionDao.Properties.VehTimestamp.ge(startDateToGet),
                VehiclePositionDao.Properties.VehTimestamp.le(endDateToGet)
        ).list();
    }

    /**
     * Converts from web service model to internal model
     */
    public static List<VehiclePosition> convertList(List<VehiclePosResponse> vehiclePositions) {
        // Converts without touching the db, keeping input order and any entry whose time did not
        // parse.
        List<VehiclePosition> positionList = new ArrayList<>();

        for (VehiclePosResponse response : vehiclePositions) {
            positionList.add(createVehiclePositionFromResponse(response));
        }

        return positionList;
    }

}
