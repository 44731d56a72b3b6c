/*
 * Pages vehicle positions from the position list service, stores each page through
 * VehiclePositionService on a background thread, and then notifies listeners. loadData or
 * loadRouteDatabyDate sends the first request. Each reply to vehiclePosListResponseReceived may
 * request the next page at a higher offset before handing the current page to AsyncAddDataTask.
 * Failed or unusable replies go to doWait, which hands a LoadJob wrapping this loader to
 * DataLoaderJobExecutor, and retry restarts the load from offset 0. Both callback lists are
 * static, so every loader instance notifies every listener registered through any instance.
 */
package com.norsalin.app.lite.db;

import android.os.AsyncTask;
import android.util.Log;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.db.model.generated.VehiclePosition;
import com.norsalin.app.lite.model.VehiclePosList;
import com.norsalin.app.lite.model.VehiclePosListListener;
import com.norsalin.app.lite.model.VehiclePosResponse;
import com.norsalin.app.lite.util.FBUserManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Loads the data of the given vehicle
 */
public class VehiclePositionDataLoader implements VehiclePosListListener, RetryDataLoader {

    private static final String TAG = VehiclePositionDataLoader.class.getSimpleName();
    /**
     * Reply code that triggers a relogin before the retry is queued.
     */
    private static final int ERROR_CODE = 500;
    /**
     * Shared by all instances: a store finished by any loader notifies every callback registered
     * here until it is removed.
     */
    private static List<VehiclePositionCallback> callBacks = new ArrayList<>();
    private static List<PerformanceAnalysisRouteCallback> routeCallBacks = new ArrayList<>();
    /**
     * Holds only the latest page, not an accumulation, because each reply replaces it.
     */
    private List<VehiclePosResponse> vehiclePositions;
    private String begin;
    /**
     * Upper time bound sent with every request. loadData leaves it unchanged, so it stays at this
     * default unless loadRouteDatabyDate has set one.
     */
    private String end = "2100-12-30 00:00:00";
    /**
     * Cleared by finish. Once false, this loader's finished stores no longer reach position
     * callbacks, but route callbacks are still called.
     */
    private boolean shallRun = true;
    /**
     * Offset of the next page. loadData resets it to 0 and each page's size advances it.
     */
    private int currentCount;
    private String vehicle;

    /**
     * Registers the given route callback
     */
    public VehiclePositionDataLoader(final PerformanceAnalysisRouteCallback callback) {

        // Adds only new non-null callbacks, so registering the same one twice still gives one
        // notification per store.
        if (callback != null && !routeCallBacks.contains(callback)) {
            routeCallBacks.add(callback);
        }
        vehiclePositions = new ArrayList<>();
    }

    public VehiclePositionDataLoader(VehiclePositionCallback callback) {
        if (callback != null && !callBacks.contains(callback)) {
            callBacks.add(callback);
        }

        vehiclePositions = new ArrayList<>();
    }

    /**
     * Loads the position data from the given vehicle
     */
    private void loadVehiclePosList() {
        final int countFromNow = currentCount;
        Log.d(TAG, "Loading data with offset " + countFromNow + " after date " + begin);

        // With no logged-in user nothing is requested and no retry is queued, so loading stops
        // here.
        if (FBUserManager.getCurrent() == null) {
            Log.w(TAG, "Do not have a user anymore. Maybe there hast been a logout.");
            return;
        }

        VehiclePosList vehicleListQuery = new VehiclePosList(this);
        vehicleListQuery.getVehiclePosList(FBUserManager.getCurrent().getSessionId(), vehicle,
                begin, end, String.valueOf(countFromNow));
    }

    /**
     * Loads the route data between the given dates
     * @param vehicleWithDate Vehicle to load the positions for; nothing is loaded if it is null
     */
    public void loadRouteDatabyDate(final Vehicle vehicleWithDate, final String startDate, final String endDate) {

        if (vehicleWithDate == null) {
            Log.w(TAG, "Cannot get route data as vehicle is null");
            return;
        }

        if (FBUserManager.getCurrent() == null) {
            Log.w(TAG, "Do not have a user anymore. Maybe there hast been a logout.");
            return;
        }

        // Stores the vehicle and both dates so that later pages and retries ask for the same
        // window.
        final String vehicleID = vehicleWithDate.getInoid();
        if (vehicleID != null) {
            this.vehicle = vehicleID;
            this.begin = startDate;
            this.end = endDate;
            new VehiclePosList(this).getVehiclePosList(FBUserManager.getCurrent().getSessionId(),
                    vehicleID,
                    startDate,
                    endDate,
                    "0");
        } else {
            Log.d(TAG, "Can not load positions... vehicle unknown");
        }
    }

    /**
     * Handles a received position list and requests further data if needed
     */
    @Override
    public void vehiclePosListResponseReceived(final List<VehiclePosResponse> response, final String pResultSize, final String pResponseSize) {

        Log.d(TAG, "->vehiclePosListResponse-resultSize: " + pResultSize + " responseSize: " + pResponseSize + " for vehicle " + vehicle);

        // isNumeric rejects null and any sign or non-digit, so both counts must be plain digit
        // strings before they are parsed.
        final boolean responseSizeHavingNumericValue = StringUtils.isNumeric(pResultSize) && StringUtils.isNumeric(pResponseSize);

        if (responseSizeHavingNumericValue) {
            final int resultSize = Integer.parseInt(pResultSize);
            final int responseSize = Integer.parseInt(pResponseSize);

            if (response != null) {
                Log.d(TAG, "Adding " + response.size() + " elements");
                vehiclePositions = response;

                /*
                 * Ask for more data. The offset is the current count
                 */
                if ((currentCount + responseSize) != resultSize) {
                    currentCount += responseSize;
                    loadVehiclePosList();
                }

                /*
                 * Process the data received so far
                 */
                vehiclePositionListReceived();
            } else if (responseSize == 0 && resultSize == 0) {
                /*
                 * Result and responsesize are 0. We have no more data at all, start data processing then
                 */
                vehiclePositionListReceived();
            }
        } else if (response == null && !("0".equals(pResponseSize))) {
            doWait();
        }

    }

    private void vehiclePositionListReceived() {
        // The task gets its own copy, since vehiclePositions is replaced by the next reply.
        List<VehiclePosResponse> ourData = new ArrayList<>();
        ourData.addAll(vehiclePositions);
        Log.d(TAG, "Got " + ourData.size() + " positions from SOAP for " + vehicle);

        AsyncAddDataTask asyncAddDataTask = new AsyncAddDataTask();
        asyncAddDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ourData);
    }

    @Override
    public void vehiclePositionExceptionReceived(int responseCode, SOAP11Fault fault, SOAPException soapException) {
        Log.d(TAG, "vehiclePositionExceptionReceived - code " + responseCode);

        // A 500 reply triggers a relogin first, but every failure, 500 or not, queues a retry.
        if (responseCode == ERROR_CODE) {
            FBUserManager.getInstance().relogin();
        }
        doWait();
    }

    /**
     * Starts loading the positions of the given vehicle after the given date
     */
    public void loadData(final String vehicleId, final String begin) {
        // retry calls this with the stored vehicle, so it throws if no vehicle was ever set.
        if (vehicleId == null) {
            throw new IllegalArgumentException("VehicleId must not be null");
        }
        // Resets paging so a restart always begins again from the first page.
        this.currentCount = 0;
        this.vehiclePositions = new ArrayList<>();
        this.vehicle = vehicleId;
        this.begin = begin;
        loadVehiclePosList();
    }

    /**
     * Wait and start loading process once again
     */
    private void doWait() {
        DataLoaderJobExecutor instance = DataLoaderJobExecutor.getInstance();
        LoadJob loadJob = new LoadJob(this, vehicle);
        instance.haveToWait(loadJob);
    }

    @Override
    public void retry() {
        String logVehicle = vehicle;

        if (vehicle == null) {
            logVehicle = "no_vehicle";
        }
        Log.d(TAG, "Retrying... " + logVehicle + " - begin: " + begin);
        // Starts over from offset 0 with the same vehicle and begin, and end keeps its current
        // value.
        loadData(vehicle, begin);
    }

    /**
     * Removes from the shared static list, so the callback stops hearing from every loader, not
     * only this one.
     */
    public void removeCallBack(VehiclePositionCallback callBack) {
        if (callBacks.contains(callBack)) {
            callBacks.remove(callBack);
        }
    }

    public static void removeRouteCallBack(PerformanceAnalysisRouteCallback callBack) {
        routeCallBacks.remove(callBack);
    }

    public void finish() {
        shallRun = false;
    }

    /**
     * We run the data adding process in background and notify the callbacks afterwards
     */
    class AsyncAddDataTask extends AsyncTask<List<VehiclePosResponse>, Void, Integer> {

        /**
         * Kept for onPostExecute, which converts the same list again for each callback.
         */
        private List<VehiclePosResponse> addedPositions;

        @Override
        protected Integer doInBackground(List<VehiclePosResponse>... params) {
            // Runs on the thread pool, so the store and its duplicate checks do not block the
            // caller.
            addedPositions = params[0];
            VehiclePositionService.addVehiclePositions(params[0]);
            return params[0].size();
        }

        @Override
        protected void onPostExecute(Integer addedElements) {

            Log.d(TAG, "Notifying callbacks");
            for (VehiclePositionCallback callback : callBacks) {
                // Position callbacks get the page only if it was non-empty and finish has not been
                // called, and each one gets a freshly converted list.
                if (callback != null && addedElements > 0 && shallRun) {
                    try {
                        List<VehiclePosition> vehiclePositionList = VehiclePositionService.convertList(addedPositions);
                        callback.positionListCompleted(vehiclePositionList);
                    } catch (Exception e) {
                        Log.d(TAG, "Error notifying callback " + callback, e);
                    }
                }
            }
            Log.d(TAG, routeCallBacks.size() + " route callbacks");
            // Route callbacks run after every store, even an empty one and even after finish.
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
