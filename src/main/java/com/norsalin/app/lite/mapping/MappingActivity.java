/*
 * Shows the fleet on an osmdroid map: service partners from FBServiceProviderManager and the
 * vehicles of the fleet passed in the intent. onCreate sets up the tile cache, the map view and
 * MapHelper, then adds the service partner overlay and starts the first vehicle load. Each vehicle
 * load builds the items on a background thread through MapOverlayHandler, then on the UI thread
 * swaps the old vehicle overlays for new ones and zooms to the fleet. A ViewRefresher lives from
 * onStart to onStop, and refreshFBDataNow, the UpdateFBData callback, repeats the vehicle load.
 * One shared info window is refilled for each tapped service partner.
 */
package com.norsalin.app.lite.mapping;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.mapping.util.MapHelper;
import com.norsalin.app.lite.model.FBServiceProvider;
import com.norsalin.app.lite.model.FleetParcelable;
import com.norsalin.app.lite.util.AbstractMapActivity;
import com.norsalin.app.lite.util.AnalyticsLogger;
import com.norsalin.app.lite.util.Constants;
import com.norsalin.app.lite.util.FBServiceProviderManager;
import com.norsalin.app.lite.util.UpdateFBData;
import com.norsalin.app.lite.util.ViewRefresher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import needle.Needle;
import needle.UiRelatedTask;

import org.osmdroid.config.Configuration;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * The fleet map: every vehicle of the fleet at its last position and the service partners. A tap on a truck opens
 * the vehicle, a tap on a service partner opens its info window with navigation and homepage.
 */
public class MappingActivity extends AbstractMapActivity implements UpdateFBData {
    /**
     * Used in the log calls and returned by getLogTag.
     */
    private static final String TAG = MappingActivity.class.getSimpleName();

    /**
     * One key serves both the intent extra and the saved instance state, so onCreate can read the
     * fleet from either.
     */
    private static final String FLEET = "FLEET";

    /** Vertical offset of the service partner info window, so that it sits above the marker */
    private static final int INFO_WINDOW_OFFSET_Y = -40;

    /** MapView */
    private MapView mapView;

    /**
     * Created in onCreate after the map view exists; it sets the initial center, adds the vehicle
     * overlay and applies the fleet's bounding box.
     */
    private MapHelper mapHelper;

    /**
     * Can stay null when neither the intent nor the saved state holds it; it is passed as is to
     * each background load.
     */
    private FleetParcelable fleetParcelable;

    /**
     * A single window for all partners; each tap refills it with setServiceProvider before opening
     * it.
     */
    private ServiceProviderInfoWindow serviceProviderInfoWindow;

    /** class for updating the view periodically */
    private ViewRefresher viewRefresher;

    /**
     * Inflates the info menu that holds action_info.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.info, menu);
        return true;
    }

    /**
     * Home closes the map, action_info opens the information screen, and any other id goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "Selected item " + item.getItemId());
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_info:
                startActivity(new Intent(MappingActivity.this, InformationActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "->onCreate");
        // configure the osmdroid tile cache and user agent as the route map does
        Configuration.getInstance().setTileFileSystemCacheMaxBytes(100L * 1024 * 1024);
        // With the 100 MiB (104,857,600 bytes) maximum set above, osmdroid trims the tile cache
        // down to 90 MiB once the maximum is exceeded.
        Configuration.getInstance().setTileFileSystemCacheTrimBytes(90L * 1024 * 1024);
        // osmdroid sends this value as the user agent of its tile requests.
        Configuration.getInstance().setUserAgentValue("com.norsalin.app.lite");
        // The base directory must be set first, because initMapViewTilesDirectory builds the tiles
        // folder from getOsmdroidBasePath.
        initMapViewBaseDirectory();
        initMapViewTilesDirectory();

        // The map view is inflated here, after the osmdroid configuration and directories have
        // been set.
        setContentView(R.layout.activity_mapping);
        initMapView();
        // The intent extra wins; saved state is only the fallback when the activity is recreated
        // without it.
        fleetParcelable = getIntent().getParcelableExtra(FLEET);
        if (fleetParcelable == null && savedInstanceState != null) {
            fleetParcelable = savedInstanceState.getParcelable(FLEET);
        }
        mapHelper = new MapHelper(this);
        mapHelper.setInitialCenterPos();
        addServiceProviderOverlay();
        // Starts asynchronously and shows the progress bar; the vehicles appear later, on top of
        // the service partner overlay already added.
        loadVehicleOverlay();
        initActionBar();
        Log.d(TAG, "<-onCreate");
    }

    /**
     * Throws IllegalStateException when the layout has no mapping_mapview, so every later use of
     * mapView can assume it is set.
     */
    private void initMapView() {
        mapView = findViewById(R.id.mapping_mapview);
        if (mapView == null) {
            throw new IllegalStateException("MapView has not been found on UI. Critical error!");
        }
        mapView.setMaxZoomLevel(20.0);
        // Tiles are scaled to the screen density, so they keep their visual size on high-dpi
        // screens.
        mapView.setTilesScaledToDpi(true);
        // The zoom buttons appear on touch and fade out again; pinch zoom comes from the
        // multi-touch line below.
        mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.SHOW_AND_FADEOUT);
        mapView.setMultiTouchControls(true);

        // Tiles are fetched from the base URLs in Constants.HERE_MAPTILE_BASE_URLS.
        mapView.setTileSource(new HereMapsTileSource(
                "here.raster.v3",
                0,
                22,
                256,
                "png8",
                Constants.HERE_MAPTILE_BASE_URLS,
                512,
                "YOUR_HERE_API_KEY",
                400,
                "© HereMaps"));
    }

    /**
     * Puts the osmdroid base directory under the app cache as "osmdroid". If mkdir fails or a
     * SecurityException is thrown, a dialog closes the screen, but onCreate still goes on.
     */
    private void initMapViewBaseDirectory() {
        File osmDroidBasePath = new File(getApplicationContext().getCacheDir().getAbsolutePath(), "osmdroid");
        if (!osmDroidBasePath.exists()) {
            try {
                if (!osmDroidBasePath.mkdir()) {
                    showAlertDialog("Could not create cache directory for map view.");
                }
            } catch (SecurityException e) {
                showAlertDialog("Could not create cache directory for map view. Reason: " + e.getMessage());
            }
        }
        // Set even when the directory could not be created, so the tiles directory step below
        // still has a base path.
        Configuration.getInstance().setOsmdroidBasePath(osmDroidBasePath);
    }

    private void initMapViewTilesDirectory() {
        // Depends on the base path that initMapViewBaseDirectory has just set.
        File osmDroidTileCache = new File(Configuration.getInstance().getOsmdroidBasePath().getAbsolutePath(), "tiles");
        if (!osmDroidTileCache.exists()) {
            try {
                if (!osmDroidTileCache.mkdir()) {
                    showAlertDialog("Could not create tiles directory for map view.");
                }
            } catch (SecurityException e) {
                showAlertDialog("Could not create tiles directory for map view. Reason: " + e.getMessage());
            }
        }
        Configuration.getInstance().setOsmdroidTileCache(osmDroidTileCache);
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and OK finishes the activity.
     */
    private void showAlertDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Adds the service partners loaded from the asset by the start screen, with an info window on tap.
     */
    private void addServiceProviderOverlay() {
        // The window is anchored to mapView and uses the partner info layout.
        serviceProviderInfoWindow = new ServiceProviderInfoWindow(R.layout.serviceprovider_info_window, mapView);
        // Taps on partner markers go to ServiceProviderGestureListener, and the list comes from
        // FBServiceProviderManager.getOverlayList.
        mapView.getOverlays().add(new ItemizedIconOverlay<>(FBServiceProviderManager.getOverlayList(),
                new ServiceProviderGestureListener(), this));
    }

    /**
     * Builds the vehicle overlay in the background (the handler waits for the last positions), then replaces the
     * vehicle overlay on the map and zooms to the fleet.
     */
    private void loadVehicleOverlay() {
        // Only the UI step of the task below hides the bar again.
        showProgressBar();
        // A new handler for each load keeps the bounding box read in the UI step tied to the items
        // of this load.
        final MapOverlayHandler mapOverlayHandler = new MapOverlayHandler(this);
        // doWork runs on Needle's pool for the "mapping" task type, with at most two threads, and
        // thenDoUiRelatedWork gets its result on the UI thread.
        Needle.onBackgroundThread().withTaskType("mapping").withThreadPoolSize(2)
                .execute(new UiRelatedTask<List<OverlayItem>>() {
                    @Override
                    protected List<OverlayItem> doWork() {
                        return mapOverlayHandler.refreshVehicleOverlay(fleetParcelable);
                    }

                    @Override
                    protected void thenDoUiRelatedWork(List<OverlayItem> vehicleItems) {
                        // The activity may be gone by the time the work ends; then no views are
                        // touched and the result is dropped.
                        if (isDestroyed()) {
                            return;
                        }
                        // Old vehicle overlays go first, so repeated refreshes replace the
                        // vehicles instead of stacking them.
                        removeVehicleOverlay();
                        mapHelper.addVehicleOverlayToMap(vehicleItems, MappingActivity.this);
                        // Read only after refreshVehicleOverlay has run on the same handler in
                        // doWork.
                        zoomToFleet(mapOverlayHandler.getBoundingBoxForVehicle());
                        mapView.invalidate();
                        hideProgressBar();
                    }
                });
    }

    /**
     * Zooms to the fleet's bounding box; before the map's first layout its size is 0, so the zoom waits for it.
     */
    private void zoomToFleet(final BoundingBox fleetBox) {
        // Once the map has a layout the zoom applies at once; otherwise a listener runs it at the
        // first layout.
        if (mapView.isLayoutOccurred()) {
            mapHelper.setBoundingBox(fleetBox);
        } else {
            mapView.addOnFirstLayoutListener(new MapView.OnFirstLayoutListener() {
                @Override
                public void onFirstLayout(View v, int left, int top, int right, int bottom) {
                    mapHelper.setBoundingBox(fleetBox);
                }
            });
        }
    }

    /**
     * Matches are collected first and removed in one removeAll, so the overlay list is not changed
     * while it is being iterated.
     */
    private void removeVehicleOverlay() {
        List<Overlay> vehicleOverlays = new ArrayList<>();
        for (Overlay overlay : mapView.getOverlays()) {
            if (overlay instanceof MapHelper.VehicleOverlay) {
                vehicleOverlays.add(overlay);
            }
        }
        mapView.getOverlays().removeAll(vehicleOverlays);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every return to the foreground, not only on creation.
        AnalyticsLogger.log("Enter fleet map page");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new refresher is made on each start and stopped in onStop, so refreshes run only while
        // the screen is visible.
        viewRefresher = new ViewRefresher(getApplicationContext(), this);
        viewRefresher.initRefresh();
    }

    @Override
    protected void onStop() {
        // Guards against onStop running before any onStart has set the refresher.
        if (viewRefresher != null) {
            viewRefresher.stopRefresh();
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets onCreate restore the fleet when the recreating intent carries none.
        outState.putParcelable(FLEET, fleetParcelable);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public MapView getMapView() {
        return mapView;
    }

    @Override
    public void refreshFBDataNow() {
        loadVehicleOverlay();
    }

    /**
     * Opens the info window of the tapped service partner; a tap on the window (outside its items) closes it.
     */
    private final class ServiceProviderGestureListener implements ItemizedIconOverlay.OnItemGestureListener<OverlayItem> {
        @Override
        public boolean onItemSingleTapUp(int index, OverlayItem item) {
            // The marker's uid is used as the service partner id for the lookup.
            FBServiceProvider serviceProvider = FBServiceProviderManager.getById(item.getUid());
            serviceProviderInfoWindow.setServiceProvider(MappingActivity.this, serviceProvider);
            // Opens at the marker point, with x offset 0 and y offset INFO_WINDOW_OFFSET_Y (-40),
            // and a tap on the window closes it.
            serviceProviderInfoWindow.open(item.getTitle(), item.getPoint(), 0, INFO_WINDOW_OFFSET_Y)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            serviceProviderInfoWindow.close();
                        }
                    });
            // Returning true marks the tap as handled.
            return true;
        }

        @Override
        public boolean onItemLongPress(int index, OverlayItem item) {
            // Long presses are not handled; false leaves them to other overlays.
            return false;
        }
    }
}
