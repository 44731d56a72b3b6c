/*
 * Shows a vehicle's route on an osmdroid map. onCreate sets the tile cache size, user agent and
 * cache directories, inflates the layout, and configures the map view and its tile source. It then
 * reads the vehicle from the intent or saved state and hands it, with the calling screen's class
 * name, to the helper that loads positions; without a vehicle the screen closes. A refresher
 * started in onStart and stopped in onStop repeats that load through refreshFBDataNow.
 */
package com.norsalin.app.lite.vehicle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.mapping.HereMapsTileSource;
import com.norsalin.app.lite.model.VehicleParcelable;
import com.norsalin.app.lite.util.AbstractMapActivity;
import com.norsalin.app.lite.util.AnalyticsLogger;
import com.norsalin.app.lite.util.Constants;
import com.norsalin.app.lite.util.UpdateFBData;
import com.norsalin.app.lite.util.ViewRefresher;

import java.io.File;

import org.osmdroid.config.Configuration;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;

public class VehicleRouteActivity extends AbstractMapActivity implements UpdateFBData {
    private static final String TAG = "VehicleRouteActivity";

	/**
	 * Intent extra key holding the simple class name of the screen that opened the map.
	 */
	public static final String EXTRA_CLASS = "CLASS";

	/** Factor for initial map zoom  */
	private static final double INITIAL_ZOOM = 6.0;

	/** MapView */
	private MapView mapView;

	/** Helper */
	private VehicleRouteActivityHelper vehicleRouteActivityHelper;

	/** Vehicle */
	private VehicleParcelable vehicle;

	/** class for updating the view periodically */
	private ViewRefresher viewRefresher;

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.info, menu);
		return true;
	}
	  
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "Selected item " + item.getItemId());
		switch (item.getItemId()) {
		case android.R.id.home:
			Log.d(TAG, "android.R.id.home");
			finish();
			return true;
	    case R.id.action_info:
	    	startActivity(new Intent(VehicleRouteActivity.this, InformationActivity.class));
	    	return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Log.d(TAG, "->onCreate");
		// configure the osmdroid tile cache and user agent
		Configuration.getInstance().setTileFileSystemCacheMaxBytes(100L * 1024 * 1024);
		Configuration.getInstance().setTileFileSystemCacheTrimBytes(90L * 1024 * 1024);
		Configuration.getInstance().setUserAgentValue("com.norsalin.app.lite");
		// The base directory is set first because the tiles directory is built under the
		// configured base path.
		initMapViewBaseDirectory();
		initMapViewTilesDirectory();


		setContentView(R.layout.activity_route);
		// Must follow setContentView, since it looks the map view up in the inflated layout.
		initMapView();
		vehicle = getIntent().getParcelableExtra("extra_vehicle");
		// check for position parcelable only if it was be passed through an intent
        if (vehicle == null && savedInstanceState != null) {
            vehicle = savedInstanceState.getParcelable("extra_vehicle");
        }
        // finish() only schedules the close, so the return is needed to skip the helper and action
        // bar setup.
        if(vehicle == null){
			// going back to previous activity since we cannot proceed without a vehicle
			finish();
			return;
		} else {
			vehicleRouteActivityHelper = new VehicleRouteActivityHelper(this);
			vehicleRouteActivityHelper.getPositionsByCaller(getIntent().getStringExtra(EXTRA_CLASS), vehicle);
		}
        initActionBar();
        Log.d(TAG, "<-onCreate");
	}

	/** Methodcall with side-effects for housekeeping, since the field is needed
	 * in many methods 
	 */
	private void initMapView() {
        mapView = findViewById(R.id.route_mapview);
        if (mapView == null) {
            // Every later map call depends on this view, so a missing view stops the screen at
            // once instead of failing later.
            throw new IllegalStateException("MapView has not been found on UI. Critical error!");
        }
		mapView.setMaxZoomLevel(20.0);
		mapView.setTilesScaledToDpi(true);
		mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.SHOW_AND_FADEOUT);
		mapView.setMultiTouchControls(true);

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
		// Sets the starting zoom after the tile source so the first view uses the configured
		// tiles.
		mapView.getController().setZoom(INITIAL_ZOOM);
	}

	private void initMapViewBaseDirectory() {
		File osmDroidBasePath = new File(getApplicationContext().getCacheDir().getAbsolutePath(), "osmdroid");
		// A failed mkdir or a SecurityException only shows a dialog; the path is still handed to
		// the configuration afterwards.
		if (!osmDroidBasePath.exists()) {
			try {
				if (!osmDroidBasePath.mkdir()) {
					showAlertDialog("Could not create cache directory for map view.");
				}
			} catch (SecurityException e) {
				showAlertDialog("Could not create cache directory for map view. Reason: " + e.getMessage());
			}
		}
		Configuration.getInstance().setOsmdroidBasePath(osmDroidBasePath);
	}

	private void initMapViewTilesDirectory() {
		// Resolved from the configured base path, so initMapViewBaseDirectory must run first.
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

	private void showAlertDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the user must press OK, and that closes the screen.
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
	
	@Override
	protected void onResume() {
		super.onResume();
        AnalyticsLogger.log("Enter route map page");
	}


	@Override
	protected void onStart() {
		super.onStart();
		// A new refresher is created on each start with the application context and stopped again
		// in onStop.
		viewRefresher = new ViewRefresher(getApplicationContext(), this);
		viewRefresher.initRefresh();
	}

	@Override
	protected void onStop() {
		if (viewRefresher != null) {
			viewRefresher.stopRefresh();
		}
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("extra_vehicle", vehicle);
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
		// Repeats the load onCreate started; the helper exists only when a vehicle was found
		// there.
		vehicleRouteActivityHelper.getPositionsByCaller(getIntent().getStringExtra(EXTRA_CLASS), vehicle);
	}
}
