/*
 * Shows the stored positions of one vehicle, newest first, for a time window read from
 * preferences, and tops them up with a remote load. Each resume or periodic refresh calls
 * refreshPosList, which fixes the window and starts a background task. That task waits for the
 * fleet and for rows in the window, then reads and sorts them from the database. Its UI step fills
 * the adapter and, if the newest row is absent or over two minutes old, asks the data loader for
 * newer positions. When the loader reports back through positionListCompleted, the list is rebuilt
 * only if the database count differs from the count shown.
 */
package com.norsalin.app.lite.vehicle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.db.VehiclePositionCallback;
import com.norsalin.app.lite.db.VehiclePositionDataLoader;
import com.norsalin.app.lite.db.VehiclePositionService;
import com.norsalin.app.lite.db.model.generated.VehiclePosition;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.model.FBFleet;
import com.norsalin.app.lite.model.VehicleParcelable;
import com.norsalin.app.lite.model.VehiclePosParcelable;
import com.norsalin.app.lite.util.AbstractActionBarListActivity;
import com.norsalin.app.lite.util.AnalyticsLogger;
import com.norsalin.app.lite.util.ConverterUtil;
import com.norsalin.app.lite.util.UpdateFBData;
import com.norsalin.app.lite.util.ViewRefresher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.commons.lang.StringUtils;

public class VehiclePosListActivity extends AbstractActionBarListActivity
		implements AdapterView.OnItemClickListener, VehiclePositionCallback, UpdateFBData {
	private static final String TAG = "VehiclePosListActivity";

	/**
	 * Intent extra key under which onItemClick passes the tapped position to the detail screen.
	 */
	public static final String POSITION = "position";

	/** The time after which the user should be informed that the SOAP service was
	 * slow */
	private static final int THRESHOLD_2_MIN = 2 * 60 * 1000;

    /** If no shared preference found for interval days, this is the default */
    private static final int DEFAULT_INDEX = 2;

    private VehiclePosListAdapter mAdapter;
	private ListView mListView;
	private Menu mMenu;

	private VehiclePositionDataLoader mVehiclePositionDataLoader;
	private VehicleParcelable mVehicle;
	private String mTitle;
	/**
	 * Cleared in onPause and onDestroy so the background wait loop stops early and its result is
	 * not applied to a screen that is no longer running.
	 */
	private boolean mActivityIsRunning;
	/**
	 * Set when a remote load is requested and cleared in positionListCompleted; while it is set,
	 * reloadFromSoap starts no further load.
	 */
	private boolean mVehiclePosRunning;
	private ViewRefresher mViewRefresher;
	/**
	 * Set together with mBeginTime on each refresh; reloadFromSoap measures the age of the newest
	 * position against this instant, not against the time the background task finishes.
	 */
	private Date mCurrentTime;
	private Date mBeginTime;
	/** The time span in milliseconds for which to do the position query */
	private int mIntervalQuery;

	/**
	 * Begin of the query window in epoch milliseconds, equal to mCurrentTime minus mIntervalQuery;
	 * finishedLoading uses it to decide whether the newest row may start the remote range.
	 */
	private long mPosRepBegin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.positionlist);

		mListView = findViewById(android.R.id.list);
		mTitle = getTitle().toString();
		mActivityIsRunning = true;
		mVehiclePositionDataLoader = new VehiclePositionDataLoader(this);
		// get extra passed vehicle
		mVehicle = getIntent().getParcelableExtra("extra_vehicle");
		// check for position parcelable only if it was be passed through an intent
		if (mVehicle == null && savedInstanceState != null) {
			mVehicle = savedInstanceState.getParcelable("extra_vehicle");
		}
        // get the currently stored interval index, position in array gives the interval amount
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The stored value is an index into the interval array, not a day count; with no stored
        // preference, index 2 is used.
        int currentIntervalIdx = prefs.getInt("PREF_POS_INTERVAL_IDX", DEFAULT_INDEX);
        String[] allowedIntervals = getResources().getStringArray(R.array.position_interval_array);
        String currentIntervalAsString = allowedIntervals[currentIntervalIdx];
        int intervalDays; // holds the value for the interval
        // A non-numeric entry falls back to the constant's value, used here as a day count.
        if(StringUtils.isNumeric(currentIntervalAsString)){
            intervalDays = Integer.parseInt(currentIntervalAsString);
        } else {
            intervalDays = DEFAULT_INDEX;
        }
        // day is 24h
        mIntervalQuery = intervalDays * 24 * 60 * 60 * 1000;

		// The adapter starts empty; finishedLoading replaces its whole contents on every refresh.
		mAdapter = new VehiclePosListAdapter(this, R.id.posText, new ArrayList<VehiclePosition>());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		initActionBar();
		// Periodic refreshes arrive through refreshFBDataNow, the UpdateFBData callback handed to
		// the refresher here.
		mViewRefresher = new ViewRefresher(this, this);
	}

	/** Retrieve vehicle positions list for this vehicle */
	private void refreshPosList() {
		// show progress bar
		showProgressBar();
		// The window's end and begin are fixed here, before the background task reads them, so the
		// database query and the staleness check in reloadFromSoap share one snapshot.
		mCurrentTime = new Date();
		mPosRepBegin = mCurrentTime.getTime() - mIntervalQuery;
		mBeginTime = new Date(mPosRepBegin);

		// We might have to wait for the data to save to the DB so we don't show an empty state when
		// loading directly from activity without going from the vehicle list. Using needle to wait in background
		// and then update the UI.
		waitForDataToLoad();
	}

	/**
	 * True while a vehicle is known but the database holds no position for it after mBeginTime;
	 * without a vehicle there is nothing to wait for.
	 */
	private boolean shouldWaitForDataToLoad() {
		if (mVehicle == null) {
			return false;
		}
		return VehiclePositionService.getByVehicleIdAfterDate(mVehicle.getInoid(), mBeginTime).isEmpty();
	}

	/** Load the position from the DB and loads if needed. */
	class WaitForDataBackgroundTask extends UiRelatedTask<List<VehiclePosition>> {
		private static final long WAIT_2000 = 2000L;
		private static final int LOOPCOUNT = 10;

		@Override
		protected List<VehiclePosition> doWork() {

			int i = 0;
			// Polls every two seconds until a fleet exists and positions are stored, or until the
			// activity pauses. The counter is 11 when checked after the twelfth sleep, so the wait
			// lasts at most about 24 seconds. After that, whatever the database holds is returned,
			// possibly an empty list.
			while ((FBFleet.getCurrentFleet() == null || shouldWaitForDataToLoad()) && mActivityIsRunning) {
				Log.d(TAG, "Current Fleet " + FBFleet.getCurrentFleet());
				try {
					Thread.sleep(WAIT_2000);
				} catch (InterruptedException e) {
					Log.v(TAG, "Interrupted");
				}
				if (i++ > LOOPCOUNT) {
					break;
				}
			}
			return getAndSortPositionsFromDB();
		}

		/** Update view after work is completed */
		@Override
		protected void thenDoUiRelatedWork(List<VehiclePosition> vehiclePos) {
			if (mActivityIsRunning) {
				finishedLoading(vehiclePos);
			} else {
				Log.d(TAG, "Activity not running... not finishing");
			}
			// Runs whether or not the results were applied, so the progress bar shown by
			// refreshPosList is hidden in both cases.
			hideProgressBar();
		}
	}

	private void waitForDataToLoad() {
		// Tasks of this type share a pool of up to five background threads, so a refresh started
		// while another is still waiting runs alongside it.
		Needle.onBackgroundThread()
				.withTaskType("vehicle-position-list")
				.withThreadPoolSize(5)
				.execute(new WaitForDataBackgroundTask());
	}

	/** Notify the adapter that the data has finished loading */
	private void finishedLoading(List<VehiclePosition> list) {
		mAdapter.clear();
		mAdapter.addAll(list);
		setTitleResult();
		Log.d(TAG, "Added " + list.size() + " positions to adapter");
		// The remote range starts by default at the window's begin. When the newest stored row
		// (index 0, since the list is sorted newest first) lies inside the window, the range
		// starts from that row, so only newer positions are requested.
		String timeRangeFrom = ConverterUtil.getDateFormatUTC().format(mBeginTime);
		Date latestDate = null;
		if (!list.isEmpty()) {
			latestDate = list.get(0).getVehTimestamp();
			Log.d(TAG, "Latest date is " + latestDate);
			if (latestDate.getTime() >= mPosRepBegin) {
				timeRangeFrom = ConverterUtil.getDateFormatUTC().format(latestDate);
			}
		}
		reloadFromSoap(timeRangeFrom, latestDate);
		setRouteIconVisibility();
	}

	private void reloadFromSoap(String timeRangeFrom, Date latestDate) {

		// Reload when nothing is stored, or when the newest row is more than two minutes older
		// than the refresh instant, unless a load is already pending. Example: newest at 10:00:00
		// and refresh at 10:01:30 gives 10:02:00, which is not earlier than 10:01:30, so there is
		// no reload.
		boolean shouldReload = ((latestDate != null && (latestDate.getTime() + THRESHOLD_2_MIN) < mCurrentTime.getTime()) ||
				latestDate == null) && !mVehiclePosRunning;
		Log.d(TAG, "Should reload? " + (shouldReload ? "yes" : "no") + "\nlatest: " + latestDate + "\nCurrent time: " + mCurrentTime + "\nVehicleLoadRunning? " + (mVehiclePosRunning ? "yes" : "no"));

		if (shouldReload) { // jetzt - x Minuten
			if (mVehicle != null) {
				// Set before the call so a refresh during the load does not start another one.
				mVehiclePosRunning = true;
				mVehiclePositionDataLoader.loadData(mVehicle.getInoid(), timeRangeFrom);
			}
		}
	}

	private void setRouteIconVisibility() {
		// hide unavailable route map if no positions loaded at all
		if (mAdapter.getCount() > 0) {
			showRouteItem();
		} else {
			hideRouteItem();
		}
	}

	private List<VehiclePosition> getAndSortPositionsFromDB() {
		ArrayList<VehiclePosition> ret = new ArrayList<>();
		if (mVehicle != null) {
			Log.d(TAG, "Loading position data for vehicle " + mVehicle.getInoid() + " after " + mBeginTime);
			List<VehiclePosition> mDbPositions = getPositionsFromDB();
			Log.d(TAG, "Found " + mDbPositions.size() + " Positions ... sort it now");
			// Descending order puts the newest position first, which finishedLoading relies on
			// when it reads index 0.
			Collections.sort(mDbPositions, new Comparator<VehiclePosition>() {
				@Override
				public int compare(VehiclePosition object1, VehiclePosition object2) {
					// descending order by timestamp
					return object2.getVehTimestamp().compareTo(object1.getVehTimestamp());
				}
			});
			return mDbPositions;
		}
		return ret;
	}

	private List<VehiclePosition> getPositionsFromDB() {
		List<VehiclePosition> list = new ArrayList<>();
		if (mVehicle != null) {
			list = VehiclePositionService.getByVehicleIdAfterDate(mVehicle.getInoid(), mBeginTime);
		}
		return list;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("extra_vehicle", mVehicle);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			mVehicle = savedInstanceState.getParcelable("extra_vehicle");
		}
	}

	private void hideRouteItem() {
		changeRouteItemAvailability(false);
	}

	private void showRouteItem() {
		changeRouteItemAvailability(true);
	}

	private void changeRouteItemAvailability(boolean enableItem) {
		// The menu may not exist yet when the first load finishes; onCreateOptionsMenu applies the
		// visibility again once the menu is built.
		if (mMenu != null) {
			MenuItem actionRoute = mMenu.findItem(R.id.action_route);
			actionRoute.setVisible(enableItem);
			actionRoute.setEnabled(enableItem);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.poslist_activity_route_action, menu);
		getMenuInflater().inflate(R.menu.info, menu);
		mMenu = menu;
		setRouteIconVisibility();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(TAG, "->onOptionsItemSelected: " + item.getItemId());
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			Log.d(TAG, "android.R.id.home");
			finish();
			return true;
		}
		if (itemId == R.id.action_info) {
			startActivity(new Intent(VehiclePosListActivity.this, InformationActivity.class));
			return true;
		}
		// any other item switches to the route map
		Intent routeIntent = new Intent(VehiclePosListActivity.this, VehicleRouteActivity.class);
		// The route screen passes this caller name, together with the vehicle, to its helper's
		// getPositionsByCaller.
		routeIntent.putExtra(VehicleRouteActivity.EXTRA_CLASS, this.getClass().getSimpleName());
		routeIntent.putExtra("extra_vehicle", mVehicle);
		AnalyticsLogger.log("Switch to map with positions");
		startActivity(routeIntent);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d(TAG, "->onItemClick-Position: " + position + " id: " + id);
		// Rows come from the adapter, so the index matches the sorted list on screen.
		VehiclePosition p = mAdapter.getItem(position);
		Log.d(TAG, "position: " + p);

		// Without a vehicle there is no vehicle number for the detail object, so the tap does
		// nothing.
		if (mVehicle != null) {
			// create POJO and sent it through put extra
			VehiclePosParcelable posP = new VehiclePosParcelable(mVehicle.getVehiclenumber(), ConverterUtil.formatUtcDate(p.getVehTimestamp()), p.getLongitude(),
					p.getLatitude(), p.getPosText(), p.getKm(), p.getGpsStatus());
			Intent i = new Intent(this, VehiclePosActivity.class);
			i.putExtra(POSITION, posP);
			startActivity(i);
		}
	}

	@Override
	public void refreshFBDataNow() {
		Log.d(TAG, "<->refreshFBDataNow");
		refreshPosList();
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "OnResume");
		AnalyticsLogger.log("Enter Position list page of a vehicle");
		mViewRefresher.initRefresh();
		mActivityIsRunning = true;
		// The flag is set again before the refresh so the new wait loop and its UI step are not
		// cut short by the earlier pause.
		refreshPosList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "->onPause");
		mActivityIsRunning = false;
		// Stops periodic refreshes; a task already in flight leaves its loop at the next check but
		// still hides the progress bar.
		mViewRefresher.stopRefresh();
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "Stopping activity");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		mActivityIsRunning = false;
		// Detaches this activity as the loader's callback before the loader is finished.
		mVehiclePositionDataLoader.removeCallBack(this);
		mVehiclePositionDataLoader.finish();
		super.onDestroy();
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	@Override
	public void positionListCompleted(List<VehiclePosition> vehiclePosList) {
		Log.d(TAG, "Position List has been received " + vehiclePosList.size());
		// grab positions from DB and reload only if they differ from the shown list
		if (mVehicle != null) {
			// Uses the same mBeginTime as the shown list, so the two counts cover the same window;
			// only the count is compared, not the rows themselves.
			List<VehiclePosition> mDbPositions = VehiclePositionService.getByVehicleIdAfterDate(mVehicle.getInoid(), mBeginTime);
			if(mDbPositions.size() != mListView.getAdapter().getCount()){
				// all finished to re-create and set sorted list
				refreshPosList();
			}
		}
		// Cleared after any rebuild has been scheduled; the rebuild's UI step runs later, so it
		// sees the flag cleared and may request data again if the newest row is still stale.
		mVehiclePosRunning = false;
	}

	private void setTitleResult() {
		// Example: a title "Positions" with 12 rows becomes "Positions (12)".
		String titleWithResult = mTitle + " (" + mAdapter.getCount() + ")";
		setTitle(titleWithResult);
	}

}
