/*
 * Wires map behaviour for the mapping activity. It sets the start centre and zoom, fits the view
 * to a bounding box, and adds an overlay of vehicle markers whose tap and long-press gestures come
 * back to this helper. A single tap opens the vehicle screen for the tapped marker's uid, and a
 * long press zooms in around that marker.
 */
package com.norsalin.app.lite.mapping.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.Log;

import com.norsalin.app.lite.db.VehicleService;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.mapping.MappingActivity;
import com.norsalin.app.lite.model.VehicleParcelable;
import com.norsalin.app.lite.vehicle.VehicleActivity;

import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class MapHelper implements ItemizedIconOverlay.OnItemGestureListener<OverlayItem> {

    private final MapView mapView;
    private final MappingActivity mappingActivity;

    private final static double INITIAL_LON = 10.44592;
    private final static double INITIAL_LAT = 51.15863;
    /**
     * The start view is zoom 4 around these coordinates, applied by setInitialCenterPos.
     */
    private final static double INITIAL_ZOOM = 4;
    private static final String TAG = "MapHelper";

    public MapHelper(final MappingActivity activity) {
        this.mapView = activity.getMapView();
        mappingActivity = activity;
    }

    public void setInitialCenterPos() {
        Log.d(TAG, "<->setInitialCenterPos");
        final GeoPoint center = new GeoPoint(INITIAL_LAT, INITIAL_LON);
        this.mapView.getController().setCenter(center);
        this.mapView.getController().setZoom(INITIAL_ZOOM);
    }

    public void setBoundingBox(BoundingBox box) {
        if (box != null) {
            // Passing false zooms without animation, and a null box leaves the current view as it
            // is.
            this.mapView.zoomToBoundingBox(box, false);
        }
    }

    public void addVehicleOverlayToMap(List<OverlayItem> vehicleList,
            Context context) {

        // No overlay is added for a null or empty list, so an empty result leaves the map without
        // vehicle markers.
        if ((vehicleList != null)
                && (!vehicleList.isEmpty())) {
            final VehicleOverlay vehicleOverlay = new VehicleOverlay(vehicleList,
                    this, context);
            this.mapView.getOverlays().add(vehicleOverlay);
        }
    }

    @Override
    public boolean onItemSingleTapUp(int arg0, OverlayItem item) {
        boolean result = false;

        // The item's uid is used as the vehicle id for the lookup.
        Vehicle vehicle = VehicleService.getByInoid(item.getUid());

        // Returning true only when the vehicle was found marks the tap as handled; otherwise the
        // overlay sees it as unhandled.
        if (vehicle != null) {
            result = true;
            Intent intent = new Intent(mappingActivity,
                    VehicleActivity.class);
            intent.putExtra("extra_vehicle", new VehicleParcelable(vehicle));

            mappingActivity.startActivity(intent);

        }

        return result;
    }

    @Override
    public boolean onItemLongPress(int index, OverlayItem item) {
        // The marker's geo position is turned into screen pixels so that this point stays fixed
        // while zooming.
        Point point = new Point();
        mapView.getProjection().toPixels(item.getPoint(), point);
        // Zooms five levels deeper than the current level, for example from 7.5 to 12.5, animated
        // over 750 ms.
        double dnewZoomLevel = 5
                + mappingActivity.getMapView().getZoomLevelDouble();
        final IMapController controller = mappingActivity.getMapView()
                .getController();
        controller.zoomToFixing(dnewZoomLevel, point.x, point.y,
                Long.valueOf(750));
        return true;
    }

    /**
     * Plain icon overlay that hands its gestures to the given helper as its listener.
     */
    public class VehicleOverlay extends ItemizedIconOverlay<OverlayItem> {

        public VehicleOverlay(List<OverlayItem> vehicleList, MapHelper tmapHandler,
                Context ctx) {
            super(vehicleList, tmapHandler, ctx);

        }
    }

}
