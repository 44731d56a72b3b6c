/*
 * Shows a driver's time-management record: the current activity, its start and duration, and the
 * remaining and accumulated drive, work, standby and rest times. onCreate fills every cell with
 * placeholders and takes the driver from the intent or saved state. getTimeManagementData then
 * shows a stored record dated after a point 15 minutes ago, or starts a loader whose result
 * returns through dataReceived. Between onStart and onStop, a ViewRefresher holds this activity as
 * its UpdateFBData, and refreshFBDataNow starts a new load.
 */
package com.norsalin.app.lite.driver;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.db.DriverService;
import com.norsalin.app.lite.db.TimeManagementCallback;
import com.norsalin.app.lite.db.TimeManagementDataLoader;
import com.norsalin.app.lite.db.TimeManagementService;
import com.norsalin.app.lite.db.model.generated.Driver;
import com.norsalin.app.lite.db.model.generated.TimeManagement;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.model.DriverParcelable;
import com.norsalin.app.lite.util.AbstractActionBarActivity;
import com.norsalin.app.lite.util.AnalyticsLogger;
import com.norsalin.app.lite.util.ConverterUtil;
import com.norsalin.app.lite.util.UpdateFBData;
import com.norsalin.app.lite.util.ViewRefresher;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeManagementActivity extends AbstractActionBarActivity implements
		TimeManagementCallback, UpdateFBData {

	private static final String TAG = TimeManagementActivity.class
			.getSimpleName();

	/**
	 * ATS parameter codes matched in setActivityIcon; the codes 100 and 128, checked inline there,
	 * both map to the resting label.
	 */
	private static final String ACTIVITY_FAHRT = "97";
	private static final String ACTIVITY_ARBEIT = "98";
	private static final String ACTIVITY_BEREITSCHAFT = "99";

	private DriverParcelable driver;
	private ViewRefresher viewRefresher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.timemanagement);
		
		initLabels();

		// The intent extra wins; saved state is read only when the intent has no driver.
		driver = (DriverParcelable) getIntent().getParcelableExtra(
				"intent_extra_driver");
		if (savedInstanceState != null && driver == null) {
			driver = (DriverParcelable) savedInstanceState
					.getParcelable("intent_extra_driver");
			Log.d(TAG, "Got driver from instance state " + driver);
		}

		if (driver != null) {

			// Runs on the UI thread and may fill the data cells at once from a stored record.
			getTimeManagementData();

			setValueInCell(
					R.id.driverTmgDriverName,
					driver.getLastName() + ", " + driver.getFirstName());
			setValueInCell(R.id.driverTmgDriverId, driver.getDriverId());

		} else {
			// Without a driver, every cell keeps the placeholder set by initLabels.
			Log.e(TAG, "ERROR unknown driver");
		}
		
        initActionBar();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsLogger.log("Enter Time Management page");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new refresher is created on each start and stopped in onStop, which relies on onStart
		// having set it.
		viewRefresher = new ViewRefresher(this.getApplicationContext(), this);
		viewRefresher.initRefresh();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("intent_extra_driver", driver);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		viewRefresher.stopRefresh();
		super.onStop();
	}

	/**
	 * Every cell starts at "-", except the activity cell, which shows the unknown text;
	 * setActivityIcon leaves that cell unchanged for an unrecognised code.
	 */
	private void initLabels() {
		setTitleInCell(R.id.driverTmgDriverName, getString(R.string.label_driver));
		setValueInCell(R.id.driverTmgDriverName,"-");
		
		setTitleInCell(R.id.driverTmgDriverId, getString(R.string.label_driver_id));
		setValueInCell(R.id.driverTmgDriverId,"-");
		
		setTitleInCell(R.id.driverTmgLabelActivity, getString(R.string.driverTmg_activity));
		setValueInCell(R.id.driverTmgLabelActivity, getString(R.string.unknown));
		
		setTitleInCell(R.id.driverTmgStart, getString(R.string.label_start));
		setValueInCell(R.id.driverTmgStart, "-");
		
		setTitleInCell(R.id.driverTmgDuration, getString(R.string.label_duration));
		setValueInCell(R.id.driverTmgDuration, "-");
		
		setTitleInCell(R.id.driverTmgLastUpdate, getString(R.string.driverTmg_last_update));
		setValueInCell(R.id.driverTmgLastUpdate, "-");
		
		setTitleInCell(R.id.driverTmgPrognosRemainDriveTime, getString(R.string.driverTmg_prognos_remain_drivetime));
		setValueInCell(R.id.driverTmgPrognosRemainDriveTime, "-");
		
		setTitleInCell(R.id.driverTmgPrognosRemainDriveTimeBlock, getString(R.string.driverTmg_prognos_remain_drivetime_block));
		setValueInCell(R.id.driverTmgPrognosRemainDriveTimeBlock, "-");
		
		setTitleInCell(R.id.driverTmgDailyDriveTime, getString(R.string.driverTmg_daily_drivetime));
		setValueInCell(R.id.driverTmgDailyDriveTime, "-");
		
		setTitleInCell(R.id.driverTmgWorkTime, getString(R.string.driverTmg_worktime));
		setValueInCell(R.id.driverTmgWorkTime, "-");
		
		setTitleInCell(R.id.driverTmgStandbyTime, getString(R.string.driverTmg_standbytime));
		setValueInCell(R.id.driverTmgStandbyTime, "-");
		
		setTitleInCell(R.id.driverTmgRestTime, getString(R.string.driverTmg_resttime));
		setValueInCell(R.id.driverTmgRestTime, "-");
		
		setTitleInCell(R.id.driverTmgDrivTimPerWeek, getString(R.string.driverTmg_drivetime_per_week));
		setValueInCell(R.id.driverTmgDrivTimPerWeek, "-");
		
		setTitleInCell(R.id.driverTmgDrivTimPerDoubleWeek, getString(R.string.driverTmg_drivetime_per_double_week));
		setValueInCell(R.id.driverTmgDrivTimPerDoubleWeek, "-");
	}

	@Override
    protected String getLogTag() {
        return TAG;
    }

    private void getTimeManagementData() {
	
		// The cut-off is 15 minutes before now; only a stored record dated after it is shown
		// without fetching.
		Calendar cal = new GregorianCalendar();
		cal.add(Calendar.MINUTE, -15);

		if (driver != null) {
			Driver driverDB = DriverService.getByDrivernameid(driver
					.getDriverNameId());
			// If the driver is not yet in the local database, nothing is loaded and the
			// placeholders stay.
			if (driverDB == null) {
				return;
			}
			TimeManagement data = TimeManagementService
					.getTimeManagementByDriverGreaterDate(driverDB,
							cal.getTime());

			if (data != null) {
				dataReceived(data);
			} else {
				// This activity is the loader's callback, so the fetched record returns through
				// dataReceived.
				new TimeManagementDataLoader(this).loadTimeManagement(driverDB);
			}
		}
	}

	@Override
	public void dataReceived(TimeManagement tm) {
		hideProgressBar();
		
		setActivityIcon(tm);
		
		setValueInCell(R.id.driverTmgStart, ConverterUtil.getLocaleDateTimeWithoutDateIfToday(tm.getBegin()));
		setDuration(tm);
		// The update time is formatted as a UTC date, while the start uses the locale formatter
		// that drops today's date.
		setValueInCell(R.id.driverTmgLastUpdate, ConverterUtil.formatUtcDate(tm.getUpdatetime()));
		setValueInCell(R.id.driverTmgPrognosRemainDriveTime,  ConverterUtil.convertSec2HHMM(tm.getRemainingDrvTimeDay()));
		setValueInCell(R.id.driverTmgPrognosRemainDriveTimeBlock,  ConverterUtil.convertSec2HHMM(tm.getRemainingDrvTimeBlock()));
		setValueInCell(R.id.driverTmgDailyDriveTime,  ConverterUtil.convertSec2HHMM(tm.getDrvTimeDay()));
		setValueInCell(R.id.driverTmgWorkTime,  ConverterUtil.convertSec2HHMM(tm.getWorkTimeDay()));
		setValueInCell(R.id.driverTmgStandbyTime,  ConverterUtil.convertSec2HHMM(tm.getStdByTimeDay()));
		setValueInCell(R.id.driverTmgRestTime,  ConverterUtil.convertSec2HHMM(tm.getRestTimeDay()));
		setValueInCell(R.id.driverTmgDrivTimPerWeek,  ConverterUtil.convertSec2HHMM(tm.getSumDrvTimeCurWeek()));
		setValueInCell(R.id.driverTmgDrivTimPerDoubleWeek,  ConverterUtil.convertSec2HHMM(tm.getSumDrvTimeDoubleWeek()));
	}
	
	private void setDuration(TimeManagement tm) {
		String dur = "-";
		try {

			long timeInMs = getTimePeriodInMs(tm.getBegin(), tm.getEnd());
			// Milliseconds become whole seconds, then minutes plus leftover seconds, e.g. 3725400
			// ms gives 3725 s, which is 62 min and 5 s.
			long secFull = timeInMs / 1000;
			long min = (secFull / 60);
			long sec = secFull % 60;
			dur = ConverterUtil.convertMin2HHMM(String.valueOf(min), sec);
		} catch (Exception e) {
			Log.e(TAG, "ERROR invalid timestamp", e);
		}
		setValueInCell(R.id.driverTmgDuration, dur);
	}
	
	private void setActivityIcon(TimeManagement tm) {
		// The code is compared as a string; a null or unlisted value matches no branch.
		String act = tm.getAtsParameter();
		if (ACTIVITY_FAHRT.equals(act)) {
			setValueInCell(R.id.driverTmgLabelActivity, getString(R.string.driverTmg_driving));
		} else if (ACTIVITY_ARBEIT.equals(act)) {
			setValueInCell(R.id.driverTmgLabelActivity, getString(R.string.driverTmg_working));
		} else if (ACTIVITY_BEREITSCHAFT.equals(act)) {
			setValueInCell(R.id.driverTmgLabelActivity, getString(R.string.driverTmg_standbytime));
		} else if ("100".equals(act) || "128".equals(act)) {
			setValueInCell(R.id.driverTmgLabelActivity, getString(R.string.driverTmg_resting));
		}
	}
	
	private long getTimePeriodInMs(String start, String end) {
		long timeInMs = 0;
		try {
			// Both timestamps are parsed with the UTC format; an end earlier than the start gives
			// a negative period.
			Date startDate = ConverterUtil.getDateFormatUTC().parse(start);
			Date endDate = ConverterUtil.getDateFormatUTC().parse(end);
			timeInMs = endDate.getTime() - startDate.getTime();
		} catch (Exception e) {
			Log.e(TAG, "ERROR invalid start or end time", e);
			// Any parse or null failure is rethrown unchecked, so setDuration can fall back to
			// "-".
			throw new IllegalArgumentException(e);
		}
		return timeInMs;
	}

	// UpdateFbData implementation ------------------------------

		@Override
		public void refreshFBDataNow() {
			Log.d(TAG, "Refresh FB Data now from SOAP");
			if (driver != null) {
				Driver driverDB = DriverService.getByDrivernameid(driver
						.getDriverNameId());
				if (driverDB == null) {
					return;
				}
				// Starts a fresh load whose result arrives through dataReceived. The following
				// getTimeManagementData call shows a stored record if a recent one exists, and
				// otherwise starts a load of its own.
				new TimeManagementDataLoader(this).loadTimeManagement(driverDB);
				getTimeManagementData();
			}
		}

	// Action Bar -----------------------------------------------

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
		default:
			// Every item other than info is left to the base class.
			return super.onOptionsItemSelected(item);
		}
	}
}
