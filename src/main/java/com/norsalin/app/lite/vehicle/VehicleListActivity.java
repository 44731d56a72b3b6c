/*
 * Shows the vehicles of one fleet in a list and opens a vehicle's detail screen when a row is
 * tapped. The fleet comes from the "FLEET" intent extra or from saved state; without one, only a
 * dialog is shown and the screen closes. A background task polls the vehicle store until the fleet
 * has vehicles, then fills the adapter on the UI thread and puts the count in the title. The
 * isRunning flag, set in onCreate, onStart and onResume and cleared in onPause and finish, lets
 * that task give up when the screen is left, and waitStopped makes onResume start it again.
 */
package com.norsalin.app.lite.vehicle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.db.VehicleDataLoader;
import com.norsalin.app.lite.db.VehicleListCallBack;
import com.norsalin.app.lite.db.VehicleService;
import com.norsalin.app.lite.db.dto.VehicleDTO;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.model.FleetParcelable;
import com.norsalin.app.lite.model.VehicleParcelable;
import com.norsalin.app.lite.util.AbstractActionBarSearchListActivity;
import com.norsalin.app.lite.util.AnalyticsLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.commons.lang.StringUtils;

public class VehicleListActivity extends
		AbstractActionBarSearchListActivity<VehicleListAdapter, Vehicle> implements
		AdapterView.OnItemClickListener, VehicleListCallBack {
	private static final String TAG = VehicleListActivity.class.getSimpleName();
	/**
	 * Fleet whose vehicles are listed; when it is null, onCreate shows the error dialog instead of
	 * loading.
	 */
	private FleetParcelable fleetParcelable;
	/**
	 * Title captured before any count is appended, so each reload rebuilds the title from it
	 * rather than stacking counts.
	 */
	private String initialTitle;
	/**
	 * Written on the UI thread and read by the background wait loop, hence volatile.
	 */
	private volatile boolean isRunning;
	/**
	 * Set when a wait task ended while the screen was not running; onResume then restarts loading.
	 */
	private boolean waitStopped;

	private ListView mListView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vehiclelist);
		this.mListView = (ListView) findViewById(android.R.id.list);
		adapter = new VehicleListAdapter(this, R.id.vehicle_name, new ArrayList<Vehicle>());
		this.mListView.setAdapter(adapter);
		this.mListView.setOnItemClickListener(this);
		this.mListView.setDivider(null);
		// The order matters: setting the divider also resets its height, so the height is set
		// afterwards.
		this.mListView.setDividerHeight(12);
		this.initialTitle = getTitle().toString();
		// The intent extra wins; saved state is only a fallback when the intent carries no fleet.
		this.fleetParcelable = getIntent().getParcelableExtra("FLEET");
		if (this.fleetParcelable == null && savedInstanceState != null) {
			this.fleetParcelable = savedInstanceState.getParcelable("FLEET");
		}
		if (this.fleetParcelable == null) {
			showAlertDialog();
		} else {
			// Marked running before the task starts, because the wait loop exits at once while
			// isRunning is false.
			this.isRunning = true;
			initVehicleList();
			initActionBar();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "-> onStart");
		this.isRunning = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "-> onResume");
		AnalyticsLogger.log("Enter Vehicle list page");
		if (this.fleetParcelable != null) {
			// Registered only when a fleet is present and only while resumed, since onPause
			// removes it again.
			addVehicleDataLoaderCallback();
		}
		this.isRunning = true;
		// Restarts a wait that gave up because the screen was paused.
		if (this.waitStopped) {
			this.waitStopped = false;
			initVehicleList();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "->onPause");
		// Unregistered so data arrivals do not reload a screen that is not visible; a running wait
		// loop sees isRunning false after its current sleep and stops.
		removeVehicleDataLoaderCallback();
		this.isRunning = false;
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// Saves the fleet so a recreated activity can still find it if the intent lacks the extra.
		outState.putParcelable("FLEET", this.fleetParcelable);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "->onStop");
	}

	@Override
	public void finish() {
		// Cleared before finishing so a pending wait task stops instead of reloading the list.
		this.isRunning = false;
		super.finish();
	}

	private void showAlertDialog() {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// Not cancelable, so the only way out is OK, which closes the screen.
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setMessage(getString(R.string.fleet_not_properly_initialized));

		alertDialogBuilder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	private void initVehicleList() {
		// Each call queues a new wait task of the "vehicle-list" type with a pool size of five, so
		// calls from onCreate, onResume and vehicleDataReceived can run side by side.
		Needle.onBackgroundThread().withTaskType("vehicle-list").withThreadPoolSize(5)
				.execute(new WaitForDataBackgroundTask());
		showProgressBar();
	}

	/**
	 * Waits off the UI thread until the fleet has vehicles, then loads them, and hands the result
	 * to thenDoUiRelatedWork on the UI thread. A null result means the wait was abandoned, while
	 * an empty set means nothing could be loaded.
	 */
	class WaitForDataBackgroundTask extends UiRelatedTask<Set<VehicleDTO>> {

		private static final int WAIT_2000 = 2000;
		private static final int LOOPCOUNT = 20;

		@Override
		protected Set<VehicleDTO> doWork() {
			int count = 0;
			// Each pass sleeps 2000 ms. count is checked after the sleep and breaks only once it
			// exceeds 20, so the loop gives up after at most 22 sleeps, about 44 seconds, and then
			// loads whatever is there.
			while (VehicleListActivity.this.isRunning && shouldWaitForDataToLoad()) {
				try {
					Thread.sleep(WAIT_2000);
				} catch (final InterruptedException e) {
					// An interrupt only ends the current sleep; the loop goes on.
					Log.v(TAG, "Interrupted");
				}
				if (count > LOOPCOUNT) {
					break;
				}
				count++;
			}
			if (!VehicleListActivity.this.isRunning) {
				// the screen was left while waiting: the wait starts again when it is resumed
				return null;
			}
			if (StringUtils.isNumeric(VehicleListActivity.this.fleetParcelable.getId())) {
				return VehicleService.getAll(Long.parseLong(VehicleListActivity.this.fleetParcelable
						.getId()));
			}

			// A non-numeric fleet id cannot be looked up, so the list ends up empty.
			return Collections.emptySet();
		}

		private boolean shouldWaitForDataToLoad() {
			Log.d(TAG, "ShouldWaitForData for fleet "
					+ VehicleListActivity.this.fleetParcelable.getName());
			// With a numeric id, waiting goes on while the store holds zero vehicles for the
			// fleet; a non-numeric id always asks to wait, so such a fleet runs the full timeout.
			if (StringUtils.isNumeric(VehicleListActivity.this.fleetParcelable.getId())) {
				return VehicleService.getVehicleCountForFleet(Long
						.parseLong(VehicleListActivity.this.fleetParcelable.getId())) == 0;

			}
			return true;
		}

		@Override
		protected void thenDoUiRelatedWork(final Set<VehicleDTO> result) {
			// Restart at once if the screen came back before this ran; otherwise leave the restart
			// to onResume.
			if (result == null) {
				if (VehicleListActivity.this.isRunning) {
					initVehicleList();
				} else {
					VehicleListActivity.this.waitStopped = true;
				}
				return;
			}
			finishedLoading(result);
			hideProgressBar();
		}

	}

	/**
	 * Replaces the adapter contents with the loaded set and sets the title to the initial title
	 * plus the count, e.g. three vehicles give initialTitle + " (3)".
	 */
	private void finishedLoading(final Set<VehicleDTO> vehicleData) {
		Log.d(TAG, "Got vehicle count from DB " + vehicleData.size());
		if (this.adapter != null) {
			this.adapter.clearVehicleList();
			this.adapter.addVehicleList(vehicleData);
			Log.d(TAG, "Got a vehicle list of size " + this.adapter.getCount());
			this.setTitle(initialTitle + " (" + this.adapter.getCount() + ")");
		}

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		Log.d(TAG, "->onOptionsItemSelected: " + item.getTitle());
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_info: {
			final Intent intent = new Intent(this, InformationActivity.class);
			startActivity(intent);
			return true;
		}
		case R.id.action_search:
			AnalyticsLogger.log("Begin search in vehicle list");
			// Only logged here; returning true marks the item as handled.
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		Log.d(TAG, "->onItemClick-Position: " + position + " id: " + id);
		// The position refers to the adapter's currently shown items, which may be a filtered
		// subset.
		final Vehicle v = this.adapter.getListVehicle(position);
		Log.d(TAG, "Setting vehicle: " + v + "\nwith inoid " + v.getInoid());
		final Intent intent = new Intent(this, VehicleActivity.class);
		intent.putExtra(VehicleActivity.VEHICLE_CALLED_FROM, VehicleActivity.VEHICLE_FROM_LIST);
		intent.putExtra("extra_vehicle", new VehicleParcelable(v));
		startActivity(intent);
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	@Override
	public void vehicleDataReceived() {
		if (this.fleetParcelable != null) {
			initVehicleList();
		}
	}

	private void addVehicleDataLoaderCallback() {
		VehicleDataLoader.addCallback(this);
	}

	private void removeVehicleDataLoaderCallback() {
		VehicleDataLoader.removeCallback(this);
	}
}
