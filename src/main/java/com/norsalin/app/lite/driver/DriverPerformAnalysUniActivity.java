/*
 * Shows one driver's universal performance analysis. The driver comes from the launching intent,
 * or from saved state, and is looked up in the local database on a background thread; the result
 * is handed to the base class's foundDriver. getPerformanceAnalysisForDriver, an override of the
 * base class, shows a stored analysis dated after a point 15 minutes ago, or asks a loader to
 * fetch one that comes back through dataReceived. dataReceived fills the time, distance and
 * average cells. When the analysis names a known vehicle, it also requests that vehicle's
 * positions for the analysis window and draws the route.
 */
package com.norsalin.app.lite.driver;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.db.PerformanceAnalysisDataLoader;
import com.norsalin.app.lite.db.PerformanceAnalysisRouteCallback;
import com.norsalin.app.lite.db.PerformanceAnalysisUniCallback;
import com.norsalin.app.lite.db.PerformanceAnalysisUniService;
import com.norsalin.app.lite.db.VehicleDeltaPositionDataLoader;
import com.norsalin.app.lite.db.VehiclePositionDataLoader;
import com.norsalin.app.lite.db.VehicleService;
import com.norsalin.app.lite.db.model.generated.Driver;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisUni;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.model.DriverParcelable;
import com.norsalin.app.lite.model.VehicleParcelable;
import com.norsalin.app.lite.util.AnalyticsLogger;
import com.norsalin.app.lite.util.ConverterUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

import needle.Needle;

public class DriverPerformAnalysUniActivity extends AbstractDriverPerformanceAnalysisActivity implements
		PerformanceAnalysisUniCallback {

	private static final String TAG = DriverPerformAnalysUniActivity.class.getSimpleName();

	/**
	 * Driver being displayed; onSaveInstanceState writes it under the same key onCreate reads, so
	 * it survives recreation.
	 */
	private DriverParcelable driver;
	/**
	 * Analysis currently shown; kept so routeDataReceived can redraw the route for the same time
	 * window.
	 */
	private PerformanceAnalysisUni paUni;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.performance_analysis_uni);
		setTitle(getTitle().toString() + " - " + getResources().getString(R.string.driver_universal));
		initUniLabels();

		Log.d(TAG, "Driver is " + driver);

		// The intent extra wins; the saved bundle is read only when the intent carries no driver.
		driver = (DriverParcelable) getIntent()
				.getParcelableExtra("intent_extra_driver");
		if (savedInstanceState != null && driver == null) {
			
			driver = (DriverParcelable) savedInstanceState
					.getParcelable("intent_extra_driver");
			Log.d(TAG, "Got driver from instance state " + driver);
		}
		// Without a driver no lookup starts, and the cells keep what initUniLabels set.
		if (driver != null) {
			setValueInCell(R.id.pauni_secondary_name, driver.getFirstName() + " " + driver.getLastName());
			getDriverAsync();

		} else {
			Log.d(TAG, "ERROR unknown vehicle or driver");
		}
		
		initActionBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsLogger.log("Enter Universal Performance Coach page from Driver page");
	}

	private void getDriverAsync() {
		Log.d(TAG, "Now getting performance analysis data");

		// The task polls the database off the UI thread and passes its result, possibly null, to
		// foundDriver on the UI thread.
		GetDriverFromDBBackgroundTask getDriverFromDBBackgroundTask = new GetDriverFromDBBackgroundTask(this, driver);

		// Needle runs the task on a background pool tagged "driver-details" with up to five
		// threads.
		Needle.onBackgroundThread()
				.withTaskType("driver-details")
				.withThreadPoolSize(5)
				.execute(getDriverFromDBBackgroundTask);
	}

	@Override
	protected void getPerformanceAnalysisForDriver(Driver driver) {
		// The cut-off is 15 minutes before now; only an analysis dated after it is shown without
		// reloading.
		Calendar cal = new GregorianCalendar();
		cal.add(Calendar.MINUTE, -15);
		paUni = PerformanceAnalysisUniService.getPaUniByDriverGreaterDate(
				driver, cal.getTime());
		if (paUni != null) {
			dataReceived(paUni);
		} else {
			// This activity is the loader's callback, so a fetched analysis returns through
			// dataReceived.
			new PerformanceAnalysisDataLoader(this)
					.loadDriverPaUni(driver);
		}
	}

	// Action Bar ------------------------------------------

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case R.id.action_info: {
			Intent intent = new Intent(this, InformationActivity.class);
			startActivity(intent);
			return true;
		}
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			// Any other item first opens the route screen when route data is available, then still
			// goes to the base handler.
			if (haveRoute) {
				openVehicleRouteActivity();
			}
			return super.onOptionsItemSelected(item);
		}
	}


	// Performance Data -----------------------------------

	@Override
	public void dataReceived(PerformanceAnalysisUni pa) {
		paUni = pa;

		hideProgressBar();

		// The vehicle is resolved from the analysis's vehicle id; with a null id, the inherited
		// vehicle field keeps its earlier value.
		String viid = paUni.getVId();
		if (viid != null) {
			vehicle = VehicleService.getByInoid(viid);
		}

		if (vehicle != null) {
			setValueInCell(R.id.pauni_primary_name, vehicle.getVehiclenumber());

		} else {
			Log.d(TAG, "ERROR unknown vehicle : " + viid);
		}

		setMain(paUni);
		setAverage(paUni);
		setRestPaUni(paUni);
		
		if (vehicle != null) {
			// Position and delta-position data are requested only for the analysis's begin-to-end
			// window; the plain position loader gets a null route callback, so it does not report
			// back here.
			vehicleParcelable = new VehicleParcelable(vehicle);
			// receive vehicle places
			new VehiclePositionDataLoader((PerformanceAnalysisRouteCallback) null).loadRouteDatabyDate(vehicle, paUni.getBegin(), paUni.getEnd());
			new VehicleDeltaPositionDataLoader().loadRouteDatabyDate(vehicle, paUni.getBegin(), paUni.getEnd());

			// Draws the route from the position data available now; routeDataReceived repeats this
			// with the same analysis when called.
			loadRouteData(pa);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("intent_extra_driver", driver);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void routeDataReceived() {
		// Relies on dataReceived having stored paUni first; before that, paUni is null.
		loadRouteData(paUni);
	}



	private void setMain(PerformanceAnalysisUni pa) {
		setTitleInCell(R.id.pauni_timeperiod, getString(R.string.label_timeperiod));
		// Begin and end go on separate lines, and the date part is dropped for a time that falls
		// today.
		setValueInCell(
				R.id.pauni_timeperiod,
				ConverterUtil.getLocaleDateTimeWithoutDateIfToday(pa.getBegin())
						+ "\n"
						+ ConverterUtil
								.getLocaleDateTimeWithoutDateIfToday(pa
										.getEnd()));

		setTitleInCell(R.id.pauni_movetime, getString(R.string.performAnalys_moving_time));
		setValueInCell(R.id.pauni_movetime,
				ConverterUtil.convertSec2HHMMSS(pa.getMovingTime()));

		setTitleInCell(R.id.pauni_eval_dist, getString(R.string.performAnalys_eval_distance));
		// The total distance is scaled by 0.001 before being shown as a whole number, e.g. 12345.0
		// becomes 12.345 first.
		setValueInCell(R.id.pauni_eval_dist,
				ConverterUtil.convertDouble2Int(pa.getTotalDistance(), 0.001));
	}

	private void setAverage(PerformanceAnalysisUni pa) {

		setTitleInCell(R.id.pauni_avg_total_consumption, getString(R.string.performAnalys_avg_total_consump));
		setValueInCell(
				R.id.pauni_avg_total_consumption,
				ConverterUtil.convertDoubleWithFactor(
						pa.getAvgOverallConsumption(), 100.0, 1));

		setTitleInCell(R.id.pauni_avg_drive_consumption, getString(R.string.performAnalys_avg_drive_consump));
		setValueInCell(
				R.id.pauni_avg_drive_consumption,
				ConverterUtil.convertDoubleWithFactor(
						pa.getAvgDriveConsumption(), 100.0, 1));

		setTitleInCell(R.id.pauni_avg_speed, getString(R.string.performAnalys_avg_speed));
		setValueInCell(R.id.pauni_avg_speed,
				ConverterUtil.convertAverageSpeed(pa.getAvgSpeed(), 1));
	}


	@Override
	protected String getLogTag() {
		return TAG;
	}
}
