/*
 * Shows the drivers of the fleet passed in the intent or kept in saved state, reading them from
 * the local database on a background thread. Since driver data may still be arriving,
 * WaitForDataBackgroundTask polls the stored driver count every two seconds until drivers appear,
 * the poll limit is reached or the screen stops running. isRunning is written on the UI thread and
 * read by that worker, hence volatile. When the screen is left mid-wait, waitStopped marks it and
 * onResume starts the load again, while DriverDataLoader callbacks, registered only while resumed,
 * reload the list when driver data arrives.
 */
package com.norsalin.app.lite.driver;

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
import com.norsalin.app.lite.db.DriverDataLoader;
import com.norsalin.app.lite.db.DriverListCallBack;
import com.norsalin.app.lite.db.DriverService;
import com.norsalin.app.lite.db.dto.DriverDTO;
import com.norsalin.app.lite.db.model.generated.Driver;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.model.DriverParcelable;
import com.norsalin.app.lite.model.FleetParcelable;
import com.norsalin.app.lite.util.AbstractActionBarSearchListActivity;
import com.norsalin.app.lite.util.AnalyticsLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.commons.lang.StringUtils;

/**
 * Lists the drivers of the current fleet, searchable by name. Mirrors VehicleListActivity.
 */
public class DriverListActivity extends
		AbstractActionBarSearchListActivity<DriverListAdapter, Driver> implements
		AdapterView.OnItemClickListener, DriverListCallBack {
	private static final String TAG = DriverListActivity.class.getSimpleName();
	private FleetParcelable fleetParcelable;
	private String initialTitle;
	private volatile boolean isRunning;
	private boolean waitStopped;

	private ListView mListView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Uses the vehicle list layout; the list is found under android.R.id.list.
		setContentView(R.layout.activity_vehiclelist);
		this.mListView = (ListView) findViewById(android.R.id.list);
		adapter = new DriverListAdapter(this, R.id.driver_name, new ArrayList<Driver>());
		this.mListView.setAdapter(adapter);
		this.mListView.setOnItemClickListener(this);
		this.mListView.setDivider(null);
		this.mListView.setDividerHeight(12);
		this.initialTitle = getTitle().toString();
		// Intent extra first, saved state second; with neither, the screen only shows a dialog
		// whose OK finishes it.
		this.fleetParcelable = getIntent().getParcelableExtra("FLEET");
		if (this.fleetParcelable == null && savedInstanceState != null) {
			this.fleetParcelable = savedInstanceState.getParcelable("FLEET");
		}
		// Without a fleet no load starts, and onResume also skips registering the data callback.
		if (this.fleetParcelable == null) {
			showAlertDialog();
		} else {
			this.isRunning = true;
			initDriverList();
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
		AnalyticsLogger.log("Enter Driver list page");
		// Registered while resumed and removed in onPause, so a paused screen starts no reload.
		if (this.fleetParcelable != null) {
			DriverDataLoader.addCallback(this);
		}
		this.isRunning = true;
		// Restarts a wait that ended because the screen was left before the data arrived.
		if (this.waitStopped) {
			this.waitStopped = false;
			initDriverList();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "->onPause");
		DriverDataLoader.removeCallback(this);
		this.isRunning = false;
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		outState.putParcelable("FLEET", this.fleetParcelable);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void finish() {
		this.isRunning = false;
		super.finish();
	}

	private void showAlertDialog() {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// Not cancelable, so OK, which finishes the activity, is the only way out.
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

	private void initDriverList() {
		// Each call starts a new task on the "driver-list" pool of up to five threads, so several
		// loads may run at once; the progress bar shows until a load completes.
		Needle.onBackgroundThread().withTaskType("driver-list").withThreadPoolSize(5)
				.execute(new WaitForDataBackgroundTask());
		showProgressBar();
	}

	class WaitForDataBackgroundTask extends UiRelatedTask<Set<DriverDTO>> {

		private static final int WAIT_2000 = 2000;
		/**
		 * Polling limit: count is checked after each sleep and the loop breaks at 21, i.e. after
		 * 22 sleeps of 2000 ms (about 44 seconds); the stored drivers, possibly none, are then
		 * read anyway.
		 */
		private static final int LOOPCOUNT = 20;

		@Override
		protected Set<DriverDTO> doWork() {
			int count = 0;
			while (DriverListActivity.this.isRunning && shouldWaitForDataToLoad()) {
				try {
					Thread.sleep(WAIT_2000);
				} catch (final InterruptedException e) {
					Log.v(TAG, "Interrupted");
				}
				if (count > LOOPCOUNT) {
					break;
				}
				count++;
			}
			// null, not an empty set, tells thenDoUiRelatedWork that the wait was cut off rather
			// than finished.
			if (!DriverListActivity.this.isRunning) {
				// the screen was left while waiting: the wait starts again when it is resumed
				return null;
			}
			// A non-numeric fleet id cannot be parsed into the database key, so an empty set is
			// shown.
			if (StringUtils.isNumeric(DriverListActivity.this.fleetParcelable.getId())) {
				return DriverService.getAll(Long.parseLong(DriverListActivity.this.fleetParcelable
						.getId()));
			}

			return Collections.emptySet();
		}

		private boolean shouldWaitForDataToLoad() {
			if (StringUtils.isNumeric(DriverListActivity.this.fleetParcelable.getId())) {
				return DriverService.getDriverCount(Long
						.parseLong(DriverListActivity.this.fleetParcelable.getId())) == 0;
			}
			// Keeps waiting for a non-numeric id until the poll limit, which then leads to the
			// empty set.
			return true;
		}

		@Override
		protected void thenDoUiRelatedWork(final Set<DriverDTO> result) {
			// A cut-off wait is restarted at once if the screen is running again, otherwise marked
			// for onResume.
			if (result == null) {
				if (DriverListActivity.this.isRunning) {
					initDriverList();
				} else {
					DriverListActivity.this.waitStopped = true;
				}
				return;
			}
			finishedLoading(result);
			hideProgressBar();
		}

	}

	/**
	 * Replaces the whole list, and the title shows the count, e.g. the initial title followed by "
	 * (12)" for 12 drivers.
	 */
	private void finishedLoading(final Set<DriverDTO> driverData) {
		Log.d(TAG, "Got driver count from DB " + driverData.size());
		if (this.adapter != null) {
			this.adapter.clearDriverList();
			this.adapter.addDriverList(driverData);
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
		switch (item.getItemId()) {
		case R.id.action_info: {
			startActivity(new Intent(this, InformationActivity.class));
			return true;
		}
		case R.id.action_search:
			AnalyticsLogger.log("Begin search in driver list");
			// Only logged here; returning true marks the event handled.
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		Log.d(TAG, "->onItemClick-Position: " + position + " id: " + id);
		// The position refers to the adapter's current items, which are the filtered ones while a
		// search is active.
		final Driver d = this.adapter.getListDriver(position);
		final Intent intent = new Intent(this, DriverActivity.class);
		intent.putExtra("DriverParcelable", new DriverParcelable(d));
		startActivity(intent);
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	@Override
	public void driverDataReceived() {
		if (this.fleetParcelable != null) {
			initDriverList();
		}
	}
}
