/*
 * Turns a fleet's stored last positions into truck map markers labelled with vehicle number and
 * registration, and keeps their coordinates for a later bounding box. refreshVehicleOverlay polls
 * the database until positions appear. fillOverlayList then matches each position to a vehicle,
 * builds the marker and records latitude and longitude in shared collections.
 * getBoundingBoxForVehicle reads those collections, so it reflects the latest refresh. Polling
 * sleeps on the calling thread, so a refresh can block for many seconds.
 */
package com.norsalin.app.lite.mapping;

import android.content.Context;
import android.util.Log;

import com.norsalin.app.lite.db.LastPositionService;
import com.norsalin.app.lite.db.VehicleService;
import com.norsalin.app.lite.db.dto.VehicleDTO;
import com.norsalin.app.lite.db.model.generated.LastPosition;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.model.FleetParcelable;
import com.norsalin.app.lite.util.ConverterUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Collects the {@link OverlayItem} for the map view.
 *
 */
public class MapOverlayHandler {

    private static final String TAG = MapOverlayHandler.class.getSimpleName();
    /**
     * Small pause, which is needed while fetching data from the db in background.
     */
    private static final long WAIT = 750L;

    /**
     * How often to check if the database has already datasets.
     */
    private static final int LOOP_COUNT = 20;

    /**
     * Two.
     */
    private static final int TWICE = 2;

    /**
     * Collection of all latitude position of current vehicles.
     */
    private final Collection<Double> listLatitude = Collections.synchronizedCollection(new ArrayList<Double>());
    /**
     * Collection of all longitude position of current vehicles.
     */
    private final Collection<Double> listLongitude = Collections.synchronizedCollection(new ArrayList<Double>());

    /**
     * Context
     */
    private final Context context;

    /**
     * Creates the handler with the given context as {@link Context} of theUI to which the {@link TruckDrawable}s
     * get positioned on.
     *
     * @param context for the truck in the overlay
     */
    public MapOverlayHandler(Context context) {
        this.context = context;
    }

    /**
     * Refreshes the overlay with all vehicles in current fleet and returns them.
     *
     * @param fleetParcelable Current Fleet
     * @return list of current vehicle positions
     */
    public List<OverlayItem> refreshVehicleOverlay(FleetParcelable fleetParcelable) {
        Log.d(TAG, "->refreshVehicleOverlay");
        // Without a fleet there is nothing to query, so an empty list returns and the stored
        // coordinates keep their previous values.
        if (fleetParcelable == null) {
            return Collections.emptyList();
        }

        List<LastPosition> currentLastPositions = getCurrentVehiclePositions(fleetParcelable);
        Log.d(TAG, "Got '" + currentLastPositions.size() + "' current positions");
        List<OverlayItem> items = new ArrayList<>();
        if (currentLastPositions != null) {
            items = fillOverlayList(currentLastPositions, fleetParcelable);
        }

        Log.d(TAG, "<-refreshVehicleOverlay: " + items.size());
        return items;
    }

    private List<LastPosition> getCurrentVehiclePositions(FleetParcelable currentFleet) {
        // Only a numeric fleet id can be turned into the database key; any other id yields an
        // empty list without a query.
        if (StringUtils.isNumeric(currentFleet.getId())) {
            List<LastPosition> lastPositions = LastPositionService.getAll(Long.parseLong(currentFleet.getId()));

            int count = 0;

            // Polls while the result is null or empty, pausing WAIT before each read; the break
            // fires once count reaches LOOP_COUNT * TWICE = 40, so at most 41 extra reads (about
            // 30.75 seconds of waiting) happen before the result, possibly still empty, returns.
            while (lastPositions == null || lastPositions.isEmpty()) {
                waitFor(WAIT);
                lastPositions = LastPositionService.getAll(Long.parseLong(currentFleet.getId()));
                if (LOOP_COUNT * TWICE == count) {
                    break;
                }
                count++;
            }
            Log.d(TAG, "Finally got '" + lastPositions.size() + "' lastpositions");
            return lastPositions;
        }
        return Collections.emptyList();
    }

    private List<OverlayItem> fillOverlayList(List<LastPosition> lastPositions, FleetParcelable currentFleet) {
        List<OverlayItem> overlayItems = new ArrayList<>();

        // Clearing first makes the coordinates describe only this refresh, which
        // getBoundingBoxForVehicle depends on.
        listLatitude.clear();
        listLongitude.clear();
        Set<VehicleDTO> sortedVehicleDTO = Collections.emptySet();
        if (StringUtils.isNumeric(currentFleet.getId())) {
            sortedVehicleDTO = VehicleService.getAll(Long.parseLong(currentFleet.getId()));
        }

        // Indexes the fleet's vehicles by id so each position finds its vehicle without a database
        // call; a later entry with the same id replaces an earlier one.
        Map<String, VehicleDTO> vehicleDTOmap = new HashMap<>();
        for (VehicleDTO vehicleDto : sortedVehicleDTO) {
            vehicleDTOmap.put(vehicleDto.getInoid(), vehicleDto);
        }

        Log.d(TAG, "Adding '" + lastPositions.size() + "' lastPositions to overlay");
        for (LastPosition lastPos : lastPositions) {
            GeoPoint vehiclePosition = getOverlayPoint(lastPos);

            // Coordinates are recorded before the vehicle check, so positions skipped below for an
            // unknown vehicle still count toward the bounding box.
            listLatitude.add(vehiclePosition.getLatitude());
            listLongitude.add(vehiclePosition.getLongitude());

            String vehicleInoid = lastPos.getVehicleID();
            Vehicle vehicle;
            if (vehicleDTOmap.containsKey(vehicleInoid)) {
                vehicle = vehicleDTOmap.get(vehicleInoid).getVehicle();
            } else {
                // A vehicle missing from the fleet set is looked up on its own, which can mean up
                // to 20 pauses of 750 ms for this one position.
                vehicle = getVehicleByInoid(vehicleInoid);
            }
            String vehicleInfo;
            // The label is the number and registration joined by a slash, for example 12/AB-123,
            // or the registration alone when there is no number. The literal text null counts as
            // no registration, and a position with neither value gets no marker.
            if (vehicle != null && vehicle.getVehiclenumber() != null) {
                vehicleInfo = new StringBuilder(vehicle.getVehiclenumber()).toString();
                if (vehicle.getRegistration() != null && !"null".equals(vehicle.getRegistration())) {
                    vehicleInfo = new StringBuilder(vehicleInfo).append("/").append(vehicle.getRegistration()).toString();
                }
            } else if (vehicle != null && vehicle.getRegistration() != null && !"null".equals(vehicle.getRegistration())) {
                vehicleInfo = vehicle.getRegistration();
            } else {
                Log.d(TAG, "ACHTUNG unbekanntes bzw. inaktives Fahrzeug-id: " + vehicleInoid);
                continue;
            }

            OverlayItem overlayItem = new OverlayItem(vehicleInoid,
                    vehicleInfo,
                    ConverterUtil.getLocaleDateTimeWithoutDateIfToday(lastPos.getTimestamp()) + " - " + lastPos.getPosText(),
                    vehiclePosition);
            overlayItem.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);

            TruckDrawable truckDrawable = new TruckDrawable(context);
            truckDrawable.setText(vehicleInfo);
            overlayItem.setMarker(truckDrawable);

            overlayItems.add(overlayItem);
        }
        Log.d(TAG, "Finished adding the positions");
        return overlayItems;
    }

    private Vehicle getVehicleByInoid(String vehicleInoid) {
        // Retries while the vehicle is absent, up to LOOP_COUNT (20) more reads with a WAIT pause
        // before each, about 15 seconds at most; null returns if the vehicle never appears.
        Vehicle vehicle = VehicleService.getByInoid(vehicleInoid);
        int count = 0;
        while (vehicle == null && LOOP_COUNT != count) {
            waitFor(WAIT);
            vehicle = VehicleService.getByInoid(vehicleInoid);
            count++;
        }
        return vehicle;
    }

    private GeoPoint getOverlayPoint(LastPosition lastPosition) {
        // Coordinates are stored as strings; text that is not a number makes parseDouble throw,
        // and nothing here catches it, so the whole refresh fails.
        double latitude = Double.parseDouble(lastPosition.getLatitude());
        double longitude = Double.parseDouble(lastPosition.getLongitude());
        return new GeoPoint(latitude, longitude);
    }

    private void waitFor(long wait) {
        try {
            // An interrupt ends the pause early and restores the interrupt flag, so the polling
            // loops go straight on to their next read instead of stopping.
            Thread.sleep(wait);
        } catch (InterruptedException e) {
            Log.v(TAG, "Interrupted");
            Thread.currentThread().interrupt();
        }
    }

    public BoundingBox getBoundingBoxForVehicle() {
        // The copies are sorted so the shared collections keep their insertion order; latitude and
        // longitude are sorted separately, which gives the extremes on each axis.
        List<Double> tmpListLatitude = new ArrayList<>();
        List<Double> tmpListLongitude = new ArrayList<>();
        tmpListLatitude.addAll(listLatitude);
        tmpListLongitude.addAll(listLongitude);
        Collections.sort(tmpListLatitude);
        Collections.sort(tmpListLongitude);
        if (tmpListLatitude.size() > 0) {
            // The largest and smallest values become the edges: positions 48.1/11.5 and 52.5/13.4
            // give north 52.5, east 13.4, south 48.1 and west 11.5; with no recorded positions,
            // null returns.
            double north = tmpListLatitude.get(tmpListLatitude.size() - 1);
            double east = tmpListLongitude.get(tmpListLongitude.size() - 1);
            double south = tmpListLatitude.get(0);
            double west = tmpListLongitude.get(0);
            return new BoundingBox(north, east, south, west);
        }
        else{
            return null;
        }
    }
}
