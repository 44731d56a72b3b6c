/*
 * Shows a driver's MB performance analysis on a grid of labelled cells. The driver comes from the
 * intent extra or saved state and is then loaded in the background. The overridden
 * getPerformanceAnalysisForDriver reuses a stored record newer than 15 minutes or asks
 * PerformanceAnalysisDataLoader, passing this activity as the callback. dataReceived fills the
 * cells, resolves the vehicle through the record's vehicle id and starts route loading.
 * routeDataReceived reruns loadRouteData with the stored record.
 */
package com.norsalin.app.lite.driver;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.db.PerformanceAnalysisDataLoader;
import com.norsalin.app.lite.db.PerformanceAnalysisMBCallback;
import com.norsalin.app.lite.db.PerformanceAnalysisMBService;
import com.norsalin.app.lite.db.PerformanceAnalysisRouteCallback;
import com.norsalin.app.lite.db.VehicleDeltaPositionDataLoader;
import com.norsalin.app.lite.db.VehiclePositionDataLoader;
import com.norsalin.app.lite.db.VehicleService;
import com.norsalin.app.lite.db.model.generated.Driver;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisMB;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.model.DriverParcelable;
import com.norsalin.app.lite.model.VehicleParcelable;
import com.norsalin.app.lite.util.AnalyticsLogger;

import java.util.Calendar;
import java.util.GregorianCalendar;

import needle.Needle;

/**
 * MB performance analysis of a driver: the layout and filling of VehiclePerformAnalysMBActivity, the driver
 * path of DriverPerformAnalysUniActivity.
 */
public class DriverPerformAnalysMBActivity extends AbstractDriverPerformanceAnalysisActivity implements
		PerformanceAnalysisMBCallback {

	/**
	 * Used in log messages and returned by getLogTag.
	 */
	private static final String TAG = DriverPerformAnalysMBActivity.class.getSimpleName();

	/**
	 * Saved in onSaveInstanceState under the intent key, so it survives recreation.
	 */
	private DriverParcelable driver;
	/**
	 * The last record received, reused when route data arrive later.
	 */
	private PerformanceAnalysisMB paMB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.performance_analysis_mb);
		setTitle(getTitle().toString() + " - " + getResources().getString(R.string.label_mb));
		initMbLabels();
		setLabels();

		// The intent extra takes priority; saved state is consulted only when the extra is
		// missing.
		driver = (DriverParcelable) getIntent().getParcelableExtra("intent_extra_driver");
		if (savedInstanceState != null && driver == null) {
			driver = (DriverParcelable) savedInstanceState.getParcelable("intent_extra_driver");
			Log.d(TAG, "Got driver from instance state " + driver);
		}
		// Without a driver, only an error is logged: no progress bar and no loading, and the cells
		// keep only their titles.
		if (driver != null) {
			setValueInCell(R.id.ea_driver_cell, driver.getLastName() + ", " + driver.getFirstName());
			showProgressBar();
			getDriverAsync();
		} else {
			Log.d(TAG, "ERROR unknown driver");
		}

		initActionBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsLogger.log("Enter MB Performance Coach page from Driver page");
	}

	private void setLabels() {
		setTitleInCell(R.id.ea_general_Cell, getString(R.string.label_general));
		setTitleInCell(R.id.ea_drive_styl_grade_cell, getString(R.string.performAnalys_eval_drive_style_grade));
		setTitleInCell(R.id.ea_eval_degree_difficulty_cell, getString(R.string.performAnalys_eval_degree_difficulty));
	}

	private void getDriverAsync() {
		// The background Needle task is grouped as "driver-details" with a pool of five threads.
		Needle.onBackgroundThread()
				.withTaskType("driver-details")
				.withThreadPoolSize(5)
				.execute(new GetDriverFromDBBackgroundTask(this, driver));
	}

	@Override
	protected void getPerformanceAnalysisForDriver(Driver driver) {
		// Cutoff is now minus 15 minutes; for example, at 10:30 only records dated after 10:15 are
		// reused.
		Calendar cal = new GregorianCalendar();
		cal.add(Calendar.MINUTE, -15);
		paMB = PerformanceAnalysisMBService.getPaMBByDriverGreaterDate(driver, cal.getTime());
		if (paMB != null) {
			dataReceived(paMB);
		} else {
			// No recent record is found, so loading is handed off; this activity implements
			// PerformanceAnalysisMBCallback and serves as the callback.
			new PerformanceAnalysisDataLoader(this).loadDriverPaMB(driver);
		}
	}

	@Override
	public void dataReceived(PerformanceAnalysisMB pa) {
		// Kept so routeDataReceived can redraw the route for the same record.
		paMB = pa;
		hideProgressBar();

		String viid = pa.getVId();
		// With no vehicle id, vehicle keeps whatever value it already held.
		if (viid != null) {
			vehicle = VehicleService.getByInoid(viid);
		}
		if (vehicle != null) {
			setValueInCell(R.id.ea_vehicle_cell, vehicle.getVehiclenumber());
		} else {
			Log.d(TAG, "ERROR unknown vehicle : " + viid);
		}

		setMain(pa);
		setAverage(pa);
		setDriveStyle(pa);
		setDegree(pa);

		if (vehicle != null) {
			vehicleParcelable = new VehicleParcelable(vehicle);
			// receive vehicle places
			new VehiclePositionDataLoader((PerformanceAnalysisRouteCallback) null).loadRouteDatabyDate(vehicle, pa.getBegin(), pa.getEnd());
			// Both position loaders cover the record's begin-to-end span. loadRouteData then runs
			// right away on whatever is already stored, and runs again when routeDataReceived
			// fires.
			new VehicleDeltaPositionDataLoader().loadRouteDatabyDate(vehicle, pa.getBegin(), pa.getEnd());

			loadRouteData(pa);
		}
	}

	@Override
	public void routeDataReceived() {
		loadRouteData(paMB);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_info:
			startActivity(new Intent(this, InformationActivity.class));
			return true;
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			// Any other item opens the route screen only once a route exists, then falls through
			// to the base handling.
			if (haveRoute) {
				openVehicleRouteActivity();
			}
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the driver before delegating to super, under the same key onCreate reads.
		outState.putParcelable("intent_extra_driver", driver);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}
}
