/*
 * Fetches one vehicle's delta positions between begin and end, one page at a time, and keeps every
 * page in memory. When the last page arrives, it stores them on the thread pool and then calls the
 * route callbacks. The constructor that takes a callback adds it to a static list, which every
 * instance shares. An error or an unreadable reply queues a LoadJob keyed by the vehicle's inoid.
 * Its retry asks again for the same range at the current offset.
 */
package com.norsalin.app.lite.db;

import android.os.AsyncTask;
import android.util.Log;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.model.VehicleDeltaPosList;
import com.norsalin.app.lite.model.VehicleDeltaPosListListener;
import com.norsalin.app.lite.model.VehicleDeltaPosResponse;
import com.norsalin.app.lite.util.FBUserManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class VehicleDeltaPositionDataLoader implements
        RetryDataLoader, VehicleDeltaPosListListener {

    private static final String TAG = VehicleDeltaPositionDataLoader.class.getSimpleName();
    private static final int ERROR_CODE = 500;

    /**
     * This is the offset of the next page, and it grows by the size of each page. Nothing here
     * resets it, so retry continues from it.
     */
    private int currentCount = 0;
    private Vehicle vehicle;
    private String begin;
    private String end;
    /**
     * Collects every page of this load. A copy of it is handed to the store task.
     */
    private final List<VehicleDeltaPosResponse> vehiclePositions = new ArrayList<>();
    /**
     * Static, so a callback added through any instance is called when any instance finishes.
     */
    private static List<PerformanceAnalysisRouteCallback> routeCallBacks = new ArrayList<>();

    public VehicleDeltaPositionDataLoader(PerformanceAnalysisRouteCallback callback) {

        if(callback != null) {
            if (!routeCallBacks.contains(callback)) {
                routeCallBacks.add(callback);
            }
        }
    }

    public VehicleDeltaPositionDataLoader() {
    }

    /**
     * The fields are set before the checks below, so retry and later pages reuse these arguments
     * even after an early return.
     */
    public void loadRouteDatabyDate(final Vehicle vehicle, final String begin, final
    String end) {
        this.vehicle = vehicle;
        this.begin = begin;
        this.end = end;
        Log.d(TAG, "Load delta positions for route between " + begin + " and " + end);
        if (vehicle == null) {
            Log.w(TAG, "Vehicle was null, cannot get data");
            return;
        }
        if (FBUserManager.getCurrent() == null) {
            Log.w(TAG, "Do not have a user anymore. Maybe there hast been a logout.");
            return;
        }

        String vehicleId = vehicle.getInoid();
        if (vehicleId != null) {
            // This local shadows the field and only reads it to build the offset string.
            int currentCount = this.currentCount;
            new VehicleDeltaPosList(this).getVehicleDeltaPosList(FBUserManager.getCurrent()
                            .getSessionId(), vehicleId, begin, end, String.valueOf(currentCount));
        } else {
            Log.d(TAG, "Can not load delta positions... vehicle unknown");
        }
    }

    @Override
    public void vehicleDeltaPosListResponseReceived(List<VehicleDeltaPosResponse>
                                                            vehicleDeltaPosResponses, String
                                                            resultSize, String responseSize) {

        Log.d(TAG, "->vehicleDeltaPosListResponseReceived-resultSize: " + resultSize +
                " responseSize: " + responseSize);
        if (StringUtils.isNumeric(resultSize) && StringUtils.isNumeric(responseSize)) {
            int resultSizeAsInt = Integer.parseInt(resultSize);
            int responseSizeAsInt = Integer.parseInt(responseSize);

            if (vehicleDeltaPosResponses != null) {
                Log.d(TAG, "Adding " + vehicleDeltaPosResponses.size() + " elements");
                vehiclePositions.addAll(vehicleDeltaPosResponses);

                // For example, with resultSize 120 and pages of 50: 0+50≠120 asks for offset 50,
                // 50+50≠120 asks for offset 100, and 100+20=120 finishes.
                if (currentCount + responseSizeAsInt != resultSizeAsInt) {
                    currentCount = currentCount + responseSizeAsInt;
                    loadRouteDatabyDate(vehicle, begin, end);
                } else {
                    vehicleDeltaPositionListFinished();
                }

            } else if (responseSizeAsInt == 0 && resultSizeAsInt == 0) {
                vehicleDeltaPositionListFinished();

            }
        } else {
            // This is reached only when the sizes are not numeric. It waits unless responseSize is
            // "0".
            if (vehicleDeltaPosResponses == null) {
                if (!"0".equals(responseSize)) {
                    doWait();
                }
            }
        }
    }

    private void vehicleDeltaPositionListFinished() {
        // The background store works on this copy, not on the live list that this loader owns.
        List<VehicleDeltaPosResponse> finishedPositions = new ArrayList<>();
        finishedPositions.addAll(vehiclePositions);

        Log.d(TAG, "Got delta positions " + finishedPositions.size());
        AsyncAddDataTask asyncAddDataTask = new AsyncAddDataTask();
        // THREAD_POOL_EXECUTOR can run several of these stores at the same time.
        asyncAddDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, finishedPositions);
    }

    @Override
    public void vehiclePositionExceptionReceived(int responseCode, SOAP11Fault soap11Fault,
                                                 SOAPException soapException) {
        Log.d(TAG, "vehiclePositionExceptionReceived - code " + responseCode);
        // A 500 response triggers a relogin. Every error then queues a wait job.
        if (responseCode == ERROR_CODE) {
            FBUserManager.getInstance().relogin();
        }
        doWait();
    }

    private void doWait() {
        // Without a vehicle there is no inoid to key the job, so nothing is queued.
        if (vehicle != null) {
            LoadJob job = new LoadJob(this, vehicle.getInoid());
            DataLoaderJobExecutor.getInstance().haveToWait(job);
        }
    }

    @Override
    public void retry() {
        Log.d(TAG, "Retrying... " + (vehicle != null ? vehicle.getInoid() : "no_vehicle") +
                " begin : " + begin + " - end: " + end);
        loadRouteDatabyDate(vehicle, begin, end);
    }

    public static void removeRouteCallBack(PerformanceAnalysisRouteCallback callback) {
        routeCallBacks.remove(callback);
    }

    /**
     * It is static, so it holds no loader. It reads only the static callback list.
     */
    private static class AsyncAddDataTask extends AsyncTask<List<VehicleDeltaPosResponse>, Void,
            Void> {

        @Override
        protected Void doInBackground(List<VehicleDeltaPosResponse>... lists) {
            VehiclePositionService.addDeltaPositions(lists[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread. An exception from one callback is logged so that the rest
            // are still called.
            for (PerformanceAnalysisRouteCallback callback : routeCallBacks) {
                try {
                    callback.routeDataReceived();
                } catch (Exception e) {
                    Log.d(TAG, "Error notifying callback " + callback, e);
                }
            }
        }
    }


}
