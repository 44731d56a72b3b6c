/*
 * Shows one driver's details. onCreate looks for the DriverParcelable in the intent under
 * "DriverParcelable", then under "intent_extra_driver", then in saved state, and then fills the
 * cells, wires the buttons and sets up the action bar. Two Needle background tasks poll the
 * database every 500 ms: one looks for the driver's vehicle, and on the UI thread sets its name
 * and a click listener. The other looks for the stored Driver and, once found, starts the MB,
 * universal and time management loaders. The background tasks read the driver field off the main
 * thread.
 */
package com.norsalin.app.lite.driver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.db.DriverService;
import com.norsalin.app.lite.db.LastPositionService;
import com.norsalin.app.lite.db.PerformanceAnalysisDataLoader;
import com.norsalin.app.lite.db.TimeManagementDataLoader;
import com.norsalin.app.lite.db.model.generated.Driver;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.model.CurrentUser;
import com.norsalin.app.lite.model.DriverParcelable;
import com.norsalin.app.lite.util.AbstractActionBarActivity;
import com.norsalin.app.lite.util.AnalyticsLogger;
import com.norsalin.app.lite.vehicle.VehicleActivity;

import needle.Needle;
import needle.UiRelatedTask;

/**
 * An activity showing the details of a certain driver.
 */
public class DriverActivity extends AbstractActionBarActivity {

	/**
	 * Used for the log lines here and returned by getLogTag.
	 */
	private static final String TAG = DriverActivity.class.getSimpleName();
	
	public static final String DRIVER_ID = "driver_id";
	/**
	 * Raw status values that adaptStatus maps to localized labels.
	 */
	private static final String ACTIVE = "ACTIVE";
	private static final String INACTIVE = "INACTIVE";

	/**
	 * May stay null when neither the intent nor saved state carries it; initData then fills
	 * nothing.
	 */
	private DriverParcelable driver;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver);

		Log.d(TAG,"Driver is "+driver);
		// Two intent keys are tried because callers may use either of them.
		driver = getIntent().getParcelableExtra("DriverParcelable");
		if (driver == null) {
			driver = getIntent().getParcelableExtra("intent_extra_driver");
		}
		// Saved state is only used when the intent had no driver, and it is read under the key
		// onSaveInstanceState writes.
		if (savedInstanceState != null && driver == null) {
			driver = (DriverParcelable)savedInstanceState.getParcelable("intent_extra_driver");
		}

		// Both calls must come after the lookup: initData reads the driver, and initButtons
		// captures it in the click listeners.
		initData();
		initButtons();
		initActionBar();

	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (driver != null) {
			outState.putParcelable("intent_extra_driver", driver);
		}
		super.onSaveInstanceState(outState);
	}


	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsLogger.log("Enter Driver detail page");
	}


	private void initData() {
		Log.d(TAG,"Init data with driver "+driver);
		if (driver != null) {
			setTitleInCell(R.id.driverLastName,    getString(R.string.label_last_name));
			setValueInCell(R.id.driverLastName,    driver.getLastName());
			setTitleInCell(R.id.driverFirstName, 	getString(R.string.label_first_name));
			setValueInCell(R.id.driverFirstName,   driver.getFirstName());
			setTitleInCell(R.id.driverDriverID, 	getString(R.string.label_driver_id));
			setValueInCell(R.id.driverDriverID,    driver.getDriverId());
			setTitleInCell(R.id.driverStatus,      getString(R.string.label_status));
			setValueInCell(R.id.driverStatus,      adaptStatus(driver.getStatus()));

			setTitleInCell(R.id.vehicle_pa_section_cell, getString(R.string.vehicle_perform_analysis));

			getVehicleAndSetName();
			getDriverData();
		}
	}

	private void getVehicleAndSetName() {
		// The "unknown" placeholder stays visible if the task never finds a vehicle.
		String defaultStringValuUnknown = getString(R.string.default_value_unknown);
		setTitleInCell(R.id.driverVehicle, getString(R.string.label_vehicle)+":");
		setValueInCell(R.id.driverVehicle, defaultStringValuUnknown);

		// Runs on Needle's "driver-details" pool of five threads, which getDriverData also uses.
		Needle.onBackgroundThread()
				.withTaskType("driver-details")
				.withThreadPoolSize(5)
				.execute(new SetVehicleNameBackgroundTask());
	}


	class SetVehicleNameBackgroundTask extends UiRelatedTask<Vehicle> {

		private static final int SLEEPING_DURATION = 500;
		/**
		 * At most 10 passes of 500 ms, so the search waits about 5 seconds before giving up and
		 * returning null.
		 */
		private static final int LOOP_COUNT = 10;

		@Override
		protected Vehicle doWork() {
			boolean stillGettingVehicle = true;
			Vehicle vehicle = null;
			int count=0;
			// Every pass counts, even an interrupted one. For example, if the vehicle shows up on
			// the third pass, the loop has slept twice (about 1 s) and queries the database twice
			// on that pass.
			while (stillGettingVehicle) {
				try {
					if (driver != null && getVehicleFromDB() != null) {
						Log.d(TAG,"Getting vehicle for Driver "+driver.getDriverNameId());
						vehicle = getVehicleFromDB();
						stillGettingVehicle = false;
						Log.d(TAG,"Found vehicle "+ vehicle);
					} else {
						Log.d(TAG,"Still did not get vehicle for driver");
						Thread.sleep(SLEEPING_DURATION);
					}
				} catch(InterruptedException ex) {
					Log.d(TAG, "Interrupted");
				}
				count++;
				if (count == LOOP_COUNT) {
					break;
				}
			}
			return vehicle;
		}

		@Override
		protected void thenDoUiRelatedWork(Vehicle vehicle) {
			// Runs on the UI thread with the doWork result, which may be null.
			updateVehicleNameLayout(vehicle);
		}

		private Vehicle getVehicleFromDB() {
			return LastPositionService.getVehicleForDriverNameId(driver.getDriverNameId());
		}

	}


	private void updateVehicleNameLayout(Vehicle vehicle) {
		// A null vehicle leaves the placeholder in place and the cell not clickable.
		if (vehicle != null) {
			setVehicleName(vehicle);
			getCell(R.id.driverVehicle).setOnClickListener(new DriverVehicleClickListener(this,vehicle));
		}
	}

	private void setVehicleName(Vehicle vehicle) {
		String vehicleName = VehicleActivity.generateVehicleName(vehicle);
		setTitleInCell(R.id.driverVehicle, getString(R.string.label_vehicle)+":");
		setValueInCell(R.id.driverVehicle, vehicleName);
	}

	private void getDriverData() {
		Log.d(TAG,"ASYNC: Getting performance analysis data for "+driver);

		// Look up the driver in the database, then load its analysis data
		Needle.onBackgroundThread()
				.withTaskType("driver-details")
				.withThreadPoolSize(5)
				.execute(new GetDataBackgroundTask());

	}

	class GetDataBackgroundTask extends UiRelatedTask<Driver> {
		private static final int LOOP_COUNT = 20;
		private static final long WAIT_500 = 500;
		@Override
		protected Driver doWork() {
			// One query before the loop and up to 20 retries, so at most 21 queries and about 10
			// seconds of sleeping.
			Driver d= getDriverFromDB();
			int count = 0;

			while (d == null && count != LOOP_COUNT) {
				try {
					Thread.sleep(WAIT_500);
				} catch (InterruptedException ex) {
					Log.d(TAG,"Interrupted");
				}
				d = getDriverFromDB();
				Log.d(TAG, "Driver by driverNameId is "+d);
				count ++;
			}

			return d;
		}


		@Override
		protected void thenDoUiRelatedWork(Driver driver) {
			// This parameter hides the outer field: it is the database Driver, and a null result
			// starts no loading.
			if (driver != null) {
				Log.d(TAG,"Now get the data for driver "+driver);
				new PerformanceAnalysisDataLoader().loadDriverPaMB(driver);
				new PerformanceAnalysisDataLoader().loadDriverPaUni(driver);
				new TimeManagementDataLoader().loadTimeManagement(driver);
			}
		}

		private Driver getDriverFromDB() {
			// The lookup uses the driverNameId of the DriverParcelable field.
			return DriverService.getByDrivernameid(driver.getDriverNameId());
		}

	}


	private void initButtons() {
		// MB Performance Analyses
		setOnclickListeners(DriverPerformAnalysMBActivity.class, R.id.driverActivityCallMB);
		// UNI Performance Analyses
		setOnclickListeners(DriverPerformAnalysUniActivity.class, R.id.driverActivityCallUniversal);
		// Time Management Analyses
		setOnclickListeners(TimeManagementActivity.class, R.id.timeMgmtLayout);

		// The MB cell is only ever made visible here; without the right it keeps the visibility
		// set by the layout.
		if( CurrentUser.hasMBPerformAnalyseDriverRight() ) {
			createPAMBLink();
		}

		if( CurrentUser.hasUniPerformAnalyseDriverRight() ) {
			createPAUniLink();
		} else {
			hidePAUniLink();
		}

		createTimeManagmentLink();
	}

	private void setOnclickListeners(Class<? extends Activity> clazzToCall, int linkResource) {
		// The listener keeps the driver value current at this call, which may be null.
		setOnclickListenerOnView(linkResource, new DriverClickListener(this, driver,clazzToCall));

	}

	private void createTimeManagmentLink() {
		setTitleInCell(R.id.timeMgmtLayout, getString(R.string.label_time_management));
	}

	private void createPAMBLink() {
		getCell(R.id.driverActivityCallMB).setVisibility(View.VISIBLE);
		setTitleInCell(R.id.driverActivityCallMB,    getString(R.string.label_mb));
	}

	private void createPAUniLink() {
		getCell(R.id.driverActivityCallUniversal).setVisibility(View.VISIBLE);
		setTitleInCell(R.id.driverActivityCallUniversal, getString(R.string.vehicle_universal));
	}

	private void hidePAUniLink() {
		getCell(R.id.driverActivityCallUniversal).setVisibility(View.GONE);
	}

	private void setOnclickListenerOnView(int viewId, View.OnClickListener clickListener) {
		
		View v = findViewById(viewId);
		v.setOnClickListener(clickListener);
	}

	private String adaptStatus(String status) {
		String result = getString(R.string.default_value_unknown);
		// Calling equals on the constant also handles a null status; for example "ACTIVE" gives
		// the active label, while null or any other value gives the unknown label.
		if (ACTIVE.equals(status)) {
			result = getString(R.string.driverStatus_active);
		} else if (INACTIVE.equals(status)) {
			result = getString(R.string.driverStatus_inactive);
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_info:
				Intent intent = new Intent(this, InformationActivity.class);
				startActivity(intent);
				return true;
			// The action bar's up button just closes this screen.
			case android.R.id.home:
				Log.d(TAG,"android.R.id.home");
				finish();
				return true;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected String getLogTag() {
		return TAG;
	}
}
