/*
 * Loads the current user's vehicle list from a SOAP service one page at a time, saves each page on
 * a background thread and then tells the registered callbacks. loadData sets the offset to zero
 * and asks for the first page. vehicleListResponseReceived hands that page to the serial store
 * executor and then either asks for the next offset or queues housekeeping behind the stores. A
 * server error or an unreadable reply passes a LoadJob to DataLoaderJobExecutor, which can later
 * call retry. The callback set is static, so every instance shares it.
 */
package com.norsalin.app.lite.db;

import android.os.AsyncTask;
import android.util.Log;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.db.model.generated.Fleet;
import com.norsalin.app.lite.model.FBFleet;
import com.norsalin.app.lite.model.VehicleList;
import com.norsalin.app.lite.model.VehicleListListener;
import com.norsalin.app.lite.model.VehicleResponse;
import com.norsalin.app.lite.util.FBUserManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import needle.Needle;

import org.apache.commons.lang.StringUtils;

public class VehicleDataLoader implements VehicleListListener, RetryDataLoader {
    private static final String TAG = VehicleDataLoader.class.getSimpleName();
    private static final int ERROR_CODE = 500;

    private int currentCount;
    /**
     * Static and shared by all loaders, and read on the main thread from onPostExecute.
     */
    private static Set<VehicleListCallBack> callBacks = new HashSet<>();


    /**
     * Null is ignored, and removing a callback that was never added does nothing.
     */
    public static void removeCallback(VehicleListCallBack callback) {
        if (callback != null) {
            if (callBacks.contains(callback)) {
                callBacks.remove(callback);
            }
        }
    }

    /**
     * Null is ignored, and a callback that is already in the set is not added again.
     */
    public static void addCallback(VehicleListCallBack callback) {
        if (callback != null) {
            if (!callBacks.contains(callback)) {
                callBacks.add(callback);
            }
        }
    }

    /**
     * Runs once for each stored page, so an observer may be called several times during one load.
     */
    private void notifyObservers() {
        Log.d(TAG, "Notifying callBacks" + callBacks);
        for (VehicleListCallBack callBack : callBacks) {
            callBack.vehicleDataReceived();
        }
    }

    /**
     * Starts again at offset zero, so a retry asks again for pages that were already stored.
     */
    public void loadData() {
        currentCount = 0;
        loadVehicleList();
    }

    private void loadVehicleList() {
        // With no user the method returns before any request is made, and the loader stays idle
        // until loadData or retry is called again.
        if (FBUserManager.getCurrent() == null) {
            Log.w(TAG, "Do not have a user anymore. Maybe there hast been a logout.");
            return;
        }
        int offset = currentCount;
        Log.d(TAG, "Loading data with offset " + offset);
        new VehicleList().getVehicleList(FBUserManager.getCurrent()
                .getSessionId(), this, String.valueOf(offset));

    }

    @Override
    public void vehicleListResponseReceived(List<VehicleResponse> vehicleResponses, String
            resultSize, String responseSize) {
        Log.d(TAG, "->vehicleListResponse-resultSize: " + resultSize + " responseSize: "
                + responseSize);
        // If either size is not a digit string, the paging branch is skipped and only the
        // null-list case below applies.
        if (StringUtils.isNumeric(resultSize) && StringUtils.isNumeric(responseSize)) {
            int resultSizeAsInt = Integer.parseInt(resultSize);
            int responseSizeAsInt = Integer.parseInt(responseSize);
            if (vehicleResponses != null) {
                Log.d(TAG, "Adding " + vehicleResponses.size() + " elements");
                asyncStoreVehicles(vehicleResponses);

                // For example, with resultSize 250 and pages of 100: 0+100<250 asks for offset
                // 100, 100+100<250 asks for offset 200, and 200+50 is not less than 250, so
                // housekeeping is queued. A responseSize of 0 also ends paging.
                if (responseSizeAsInt > 0 && currentCount + responseSizeAsInt < resultSizeAsInt) {
                    currentCount = currentCount + responseSizeAsInt;
                    loadVehicleList();
                } else {
                    // after the stores of all pages, which run serially on the same executor
                    Needle.onBackgroundThread().withTaskType(TAG).serially().execute(VehicleService::doHouseKeeping);
                }

            }
        } else if (vehicleResponses == null) {

            // This is reached only when the sizes cannot be parsed. When the sizes parse but the
            // list is null, nothing happens at all.
            if (!"0".equals(responseSize)) {
                doWait();
            }
        }
    }

    private void asyncStoreVehicles(List<VehicleResponse> vehicleResponses) {
        // Stores a copy of the responses on a background thread
        List<VehicleResponse> vehicleResponseList = new ArrayList<>();
        vehicleResponseList.addAll(vehicleResponses);
        AsyncVehicleStorer asyncVehicleStorer =
                new AsyncVehicleStorer();
        // The serial executor with task type TAG stores the pages one after another, in the order
        // they were received.
        asyncVehicleStorer.executeOnExecutor(Needle.onBackgroundThread().withTaskType(TAG).serially(), vehicleResponseList);
    }


    @Override
    public void vehicleListErrorReceived(int responseCode, SOAP11Fault soap11Fault, final
    SOAPException soapException) {
        Log.d(TAG, "vehicleListErrorReceived - code " + responseCode);
        // A 500 response triggers a relogin only while a user exists. Every error, 500 or not,
        // then queues a wait job.
        if (responseCode == ERROR_CODE) {
            if (FBUserManager.getCurrent() != null) {
                FBUserManager.getInstance().relogin();
            }
        }
        doWait();
    }

    private void doWait() {
        // The job is always keyed "vehicles", whatever page failed.
        LoadJob job = new LoadJob(this, "vehicles");
        DataLoaderJobExecutor.getInstance().haveToWait(job);
    }

    @Override
    public void retry() {
        Log.d(TAG, "Retrying...");
        loadData();
    }

    /**
     * It is an inner class so that onPostExecute can call notifyObservers on its loader.
     */
    private class AsyncVehicleStorer extends AsyncTask<List<VehicleResponse>, Void, Void> {

        private static final int LOOP_COUNT = 20;
        private static final int WAIT = 500;

        @Override
        protected Void doInBackground(List<VehicleResponse>... lists) {
            // If there is no current fleet, nothing is stored, but onPostExecute still notifies
            // the observers.
            if(haveCurrentFleet()) {
                // The fleet is looked up in the database by name. It is null when no fleet with
                // that name is stored, and then the page is dropped.
                Fleet currentFleet = FleetService.getFleetByName(FBFleet.getCurrentFleet()
                        .getName());
                List<VehicleResponse> vehicleResponses = lists[0];

                if (vehicleResponses == null || currentFleet == null) {
                    Log.d(TAG, "Vehicle or fleet is null");
                    return null;
                } else {
                    Log.d(TAG, "Adding '" + vehicleResponses.size() + "' vehicles to fleet " +
                            currentFleet.getName());
                    VehicleService.addVehicles(vehicleResponses, currentFleet);
                }
            }
            return null;
        }


        /**
         * The loop sleeps before it checks the count and breaks at count 20. That makes at most 21
         * sleeps of 500 ms, about 10.5 seconds, before it gives up.
         */
        private boolean haveCurrentFleet() {
            int count = 0;
            while(FBFleet.getCurrentFleet() == null) {
                sleep500();
                if (count == LOOP_COUNT) {
                    break;
                }
                count = count + 1;
            }
            return (FBFleet.getCurrentFleet() != null);
        }

        private void sleep500() {
            try {
                Thread.sleep(WAIT);
            } catch (InterruptedException e) {
                Log.d(TAG, "Interrupted");
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            notifyObservers();
        }
    }
}
