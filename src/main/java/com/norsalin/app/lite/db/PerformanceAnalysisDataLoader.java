/*
 * Requests an MB or Uni performance analysis for one driver or vehicle from the service, using the
 * current user's session, and handles the asynchronous replies as their listener. Each load method
 * first remembers its target in currentDriver or currentVehicle. The matching reply handler then
 * builds the entity, links that target, starts route position loads for the analysed period,
 * stores the entity and passes it to the constructor's callback. On an error reply it may ask for
 * a relogin and queues itself as a retry job; retry() repeats the load chosen by the remembered
 * target and the callback that is set.
 */
package com.norsalin.app.lite.db;

import android.util.Log;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.db.model.generated.Driver;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisMB;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisUni;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.model.DriverPAMB;
import com.norsalin.app.lite.model.DriverPAMBListener;
import com.norsalin.app.lite.model.DriverPAUni;
import com.norsalin.app.lite.model.DriverPAUniListener;
import com.norsalin.app.lite.model.DriverPerfAnalysMBResponse;
import com.norsalin.app.lite.model.DriverPerfAnalysUniResponse;
import com.norsalin.app.lite.model.VehiclePAMB;
import com.norsalin.app.lite.model.VehiclePAMBListener;
import com.norsalin.app.lite.model.VehiclePAUni;
import com.norsalin.app.lite.model.VehiclePAUniListener;
import com.norsalin.app.lite.model.VehiclePerfAnalysMBResponse;
import com.norsalin.app.lite.model.VehiclePerfAnalysUniResponse;
import com.norsalin.app.lite.util.FBUserManager;

public class PerformanceAnalysisDataLoader implements DriverPAMBListener, RetryDataLoader, VehiclePAMBListener,
		VehiclePAUniListener, DriverPAUniListener {

	private static final String TAG = "PerformanceAnalysisDataLoader";
	/**
	 * An error reply with this numeric code triggers a relogin before the retry is queued; other
	 * codes only queue the retry.
	 */
	private static final int ERROR_CODE = 500;

	/**
	 * Set only when a request is actually sent, and read by the reply handlers, doWait and retry;
	 * if the same instance starts another load before a reply arrives, that reply is linked to the
	 * newer target.
	 */
	private Driver currentDriver;
	private Vehicle currentVehicle;
	private PerformanceAnalysisMBCallback mbCallback;
	private PerformanceAnalysisUniCallback uniCallback;

	/**
	 * Each constructor sets at most one callback; with the no-argument one, replies are still
	 * stored but nobody is notified and retry() sends nothing.
	 */
	public PerformanceAnalysisDataLoader(PerformanceAnalysisMBCallback callback) {
		mbCallback = callback;
	}

	public PerformanceAnalysisDataLoader(PerformanceAnalysisUniCallback callback) {
		uniCallback = callback;
	}

	public PerformanceAnalysisDataLoader() {
		// Nothing to do
	}

	/**
	 * Without a current user this only logs and leaves currentDriver as it was, so no request and
	 * no reply follow; the other three load methods behave the same way.
	 */
	public void loadDriverPaMB(Driver currentDriver) {
		Log.d(TAG, "Loading data for driver " + currentDriver.getDriverNameID());
		if (FBUserManager.getCurrent() == null) {
			Log.w(TAG, "Do not have a user anymore. Maybe there hast been a logout.");
		} else {
			this.currentDriver = currentDriver;
			DriverPAMB.getDriverPerformAnalysMB(FBUserManager.getCurrent().getSessionId(), this,
					currentDriver.getDriverNameID(), "0");
		}
	}

	public void loadDriverPaUni(Driver currentDriver) {
		Log.d(TAG, "Loading data for driver " + currentDriver.getDriverNameID());
		if (FBUserManager.getCurrent() == null) {
			Log.w(TAG, "Do not have a user anymore. Maybe there hast been a logout.");
		} else {
			this.currentDriver = currentDriver;
			DriverPAUni.getDriverPerformAnalysUni(FBUserManager.getCurrent().getSessionId(), this,
					currentDriver.getDriverNameID(), "0");
		}
	}

	public void loadVehiclePaMB(Vehicle currentVehicle) {
		Log.d(TAG, "Loading data for vehicle " + currentVehicle.getInoid());
		if (FBUserManager.getCurrent() == null) {
			Log.w(TAG, "Do not have a user anymore. Maybe there hast been a logout.");
		} else {
			this.currentVehicle = currentVehicle;
			VehiclePAMB.getVehiclePerformAnalysMB(FBUserManager.getCurrent().getSessionId(), this,
					currentVehicle.getInoid(), "0");
		}
	}

	public void loadVehiclePaUni(Vehicle currentVehicle) {
		Log.d(TAG, "Loading data for vehicle " + currentVehicle.getInoid());
		if (FBUserManager.getCurrent() == null) {
			Log.w(TAG, "Do not have a user anymore. Maybe there hast been a logout.");
		} else {
			this.currentVehicle = currentVehicle;
			VehiclePAUni.getVehiclePerformAnalysUni(FBUserManager.getCurrent().getSessionId(), this,
					currentVehicle.getInoid(), "0");
		}
	}

	/**
	 * A null reply is ignored and no callback fires. The driver must be linked before storing,
	 * because addPerformanceAnalysisMB rejects an analysis with neither driver nor vehicle and
	 * uses the link to replace the previous one.
	 */
	@Override
	public void driverPAMBResponseReceived(String adapterPath, DriverPerfAnalysMBResponse response) {
		if (response != null) {
			final PerformanceAnalysisMB driverMb = PerformanceAnalysisMBService.createPaMBFromResponse(response);
			driverMb.setDriver(currentDriver);
			loadPositionData(driverMb);
			PerformanceAnalysisMBService.addPerformanceAnalysisMB(driverMb);
			if (mbCallback != null) {
				mbCallback.dataReceived(driverMb);
			}
		}
	}

	/**
	 * Single error handler for all four request kinds; the retry job is queued whatever the code.
	 */
	@Override
	public void performanceAnalysisExceptionReceived(int numericError, SOAP11Fault faultError, SOAPException error) {
		Log.d(TAG, "performanceAnalysisExceptionReceived - code " + numericError);
		if (numericError == ERROR_CODE) {
			FBUserManager.getInstance().relogin();
		}
		doWait();
	}

	@Override
	public void vehiclePAMBResponseReceived(String adapterPath, VehiclePerfAnalysMBResponse response) {
		if (response != null) {
			final PerformanceAnalysisMB vMb = PerformanceAnalysisMBService.createPaMBFromResponse(response);
			vMb.setVehicle(currentVehicle);
			loadPositionData(vMb);
			PerformanceAnalysisMBService.addPerformanceAnalysisMB(vMb);
			if (mbCallback != null) {
				mbCallback.dataReceived(vMb);
			}
		}
	}

	/**
	 * Position loads start only when the analysis carries a vehicle id; the routes are then loaded
	 * for currentVehicle, not for that id.
	 */
	private void loadPositionData(PerformanceAnalysisMB pa) {
		Long vId = pa.getVehicleId();
		if (vId != null) {
			Log.d(TAG, "Got vehicle id for paMB " + vId);
			loadPositionData(pa.getBegin(), pa.getEnd());
		}
	}

	/**
	 * The MB callback wins when both are set; with neither, the position loaders get a null
	 * callback. Both loaders receive the same vehicle and the same begin and end strings.
	 */
	private void loadPositionData(String begin, String end) {
		Log.d(TAG, "Load delta positions for route between " + begin + " and " + end);
		PerformanceAnalysisRouteCallback cb = null;
		if (mbCallback != null) {
			cb = mbCallback;
		} else if (uniCallback != null) {
			cb = uniCallback;
		}
		Log.d(TAG, "Setting callback " + cb + " for position loder");
		VehiclePositionDataLoader loader = new VehiclePositionDataLoader(cb);
		loader.loadRouteDatabyDate(currentVehicle, begin, end);

		VehicleDeltaPositionDataLoader deltaLoader = new VehicleDeltaPositionDataLoader(cb);
		deltaLoader.loadRouteDatabyDate(currentVehicle, begin, end);
	}

	@Override
	public void vehiclePAUniResponseReceived(String adapterPath, VehiclePerfAnalysUniResponse response) {
		if (response != null) {
			final PerformanceAnalysisUni vUni = PerformanceAnalysisUniService.createPaUniFromResponse(response);
			vUni.setVehicle(currentVehicle);
			loadPositionData(vUni);
			PerformanceAnalysisUniService.addPerformanceAnalysisUni(vUni);
			if (uniCallback != null) {
				uniCallback.dataReceived(vUni);
			}
		}

	}

	/**
	 * Unlike the MB variant, Uni analyses load positions without checking for a vehicle id.
	 */
	private void loadPositionData(PerformanceAnalysisUni pa) {
		loadPositionData(pa.getBegin(), pa.getEnd());
	}

	@Override
	public void driverPAUniResponseReceived(String adapterPath, DriverPerfAnalysUniResponse response) {
		if (response != null) {
			final PerformanceAnalysisUni driverUni = PerformanceAnalysisUniService.createPaUniFromResponse(response);
			driverUni.setDriver(currentDriver);
			loadPositionData(driverUni);
			PerformanceAnalysisUniService.addPerformanceAnalysisUni(driverUni);
			if (uniCallback != null) {
				uniCallback.dataReceived(driverUni);
			}
		}
	}

	/**
	 * The job is keyed by the vehicle's Inoid when a vehicle is remembered, otherwise by the
	 * driver name id; with neither, nothing is queued and no retry follows.
	 */
	private void doWait() {
		if (currentVehicle != null) {
			LoadJob job = new LoadJob(this, currentVehicle.getInoid());
			DataLoaderJobExecutor.getInstance().haveToWait(job);
		} else if (currentDriver != null) {
			LoadJob job = new LoadJob(this, currentDriver.getDriverNameID());
			DataLoaderJobExecutor.getInstance().haveToWait(job);
		}
	}

	/**
	 * Here a remembered driver takes precedence over a vehicle, the opposite order to doWait, and
	 * MB takes precedence over Uni. The load methods recheck the current user, so a retry after
	 * logout only logs.
	 */
	@Override
	public void retry() {
		Log.d(TAG,
				"Retrying... " + (currentVehicle != null ? "Vehicle: " + currentVehicle.getInoid() : "")
						+ (currentDriver != null ? "Driver: " + currentDriver.getDriverNameID() : ""));
		if (currentDriver != null) {
			if (mbCallback != null) {
				loadDriverPaMB(currentDriver);
			} else if (uniCallback != null) {
				loadDriverPaUni(currentDriver);
			}
		} else if (currentVehicle != null) {
			if (mbCallback != null) {
				loadVehiclePaMB(currentVehicle);
			} else if (uniCallback != null) {
				loadVehiclePaUni(currentVehicle);
			}
		}
	}

}
