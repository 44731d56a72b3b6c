/*
 * Requests driving and rest times for one driver from the web service, stores the reply as that
 * driver's TimeManagement record and hands it to the optional callback. On an error it queues
 * itself as a LoadJob with DataLoaderJobExecutor, which can later call retry to repeat the request
 * for the remembered driver. An error code of 500 also triggers a relogin before queuing.
 */
package com.norsalin.app.lite.db;

import android.util.Log;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.db.model.generated.Driver;
import com.norsalin.app.lite.db.model.generated.TimeManagement;
import com.norsalin.app.lite.model.DrivingTimesAndRestPeriods;
import com.norsalin.app.lite.model.DrivingTimesAndRestPeriodsListener;
import com.norsalin.app.lite.model.DrivingTimesAndRestPeriodsResponse;
import com.norsalin.app.lite.util.FBUserManager;

public class TimeManagementDataLoader implements DrivingTimesAndRestPeriodsListener, RetryDataLoader {

	private static final String TAG = "TimeManagementDataLoader";
	private static final int ERROR_CODE = 500;

	/**
	 * Set only when a request is actually sent; the response handler, doWait and retry all work on
	 * it.
	 */
	private Driver currentDriver;
	private TimeManagementCallback callback;

	public TimeManagementDataLoader(TimeManagementCallback callback) {
		this.callback = callback;
	}

	public TimeManagementDataLoader() {
		// Nothing to do
	}

	public void loadTimeManagement(Driver currentDriver) {
		// A null driver fails here, before the user check.
		Log.d(TAG, "Loading data for driver " + currentDriver.getDriverNameID());
		// Without a current user no request is sent and the remembered driver stays as it was.
		if (FBUserManager.getCurrent() == null) {
			Log.w(TAG, "Do not have a user anymore. Maybe there hast been a logout.");
		} else {
			this.currentDriver = currentDriver;
			DrivingTimesAndRestPeriods.getDrivingTimesAndRestPeriods(FBUserManager.getCurrent().getSessionId(), this,
					currentDriver.getDriverNameID(), "0");
		}
	}

	@Override
	public void drivingTimeAndRestPeriodsResponseReceived(String driverId, DrivingTimesAndRestPeriodsResponse response) {
		// A null response is ignored: nothing stored, no callback, no retry queued.
		if (response != null) {
			final TimeManagement tm = TimeManagementService.createTimeManagementFromResponse(response);
			// Attaches the driver of the last request, not one looked up from the driverId
			// argument.
			tm.setDriver(currentDriver);
			TimeManagementService.addTimeManagement(tm);
			if (callback != null) {
				callback.dataReceived(tm);
			}
		}
	}

	@Override
	public void drivingTimesAndRestPeriodsErrorReceived(int errorCode, SOAP11Fault soapFault, SOAPException exception) {
		Log.d(TAG, "drivingTimesAndRestPeriodsErrorReceived - code " + errorCode);
		if (errorCode == ERROR_CODE) {
			FBUserManager.getInstance().relogin();
		}
		// Every error queues a wait job, not only code 500.
		doWait();
	}

	private void doWait() {
		// If no request was ever sent there is no driver to retry, so no job is queued.
		if (currentDriver != null) {
			LoadJob job = new LoadJob(this, currentDriver.getDriverNameID());
			DataLoaderJobExecutor.getInstance().haveToWait(job);
		}
	}

	@Override
	public void retry() {
		Log.d(TAG, "Retrying... " + (currentDriver != null ? "Driver: " + currentDriver.getDriverNameID() : ""));
		if (currentDriver != null) {
			loadTimeManagement(currentDriver);
		}
	}

}
