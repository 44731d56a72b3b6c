/*
 * Pages through the driver list from a remote service, storing each page in the database in the
 * background and then running driver housekeeping once the last page is in. Each request passes
 * the session id and a running offset. The response callback either asks for the next page from
 * that offset, schedules a wait job when the sizes are unusable or the call failed, or ends the
 * run. Storage tasks and housekeeping share one serial background queue, so they run in the order
 * they were queued. Observers are kept in a static set and notified after each stored page.
 */
package com.norsalin.app.lite.db;

import android.os.AsyncTask;
import android.util.Log;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.db.model.generated.Fleet;
import com.norsalin.app.lite.model.DriverList;
import com.norsalin.app.lite.model.DriverListListener;
import com.norsalin.app.lite.model.DriverResponse;
import com.norsalin.app.lite.model.FBFleet;
import com.norsalin.app.lite.util.FBUserManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import needle.Needle;

import org.apache.commons.lang.StringUtils;

public class DriverDataLoader implements DriverListListener, RetryDataLoader {
    private static final int ERROR_CODE = 500;
    private static final String TAG = DriverDataLoader.class.getSimpleName();
    /**
     * Static, so every loader instance notifies the same observers; notification walks this set
     * after each page store completes.
     */
    private static Set<DriverListCallBack> callBacks = new HashSet<>();

    /**
     * Offset of the next page to request; loadData resets it to 0 and the response callback
     * advances it by each page's size.
     */
    private int currentCount;

    /**
     * Removes a call back from the list of observers of this service.
     *
     * @param callBack to be removed.
     */
    public static void removeCallback(final DriverListCallBack callBack) {
        // A null callback is ignored, and removing one that is not registered does nothing.
        if (callBack != null) {
            if (callBacks.contains(callBack)) {
                callBacks.remove(callBack);
            }
        }

    }

    /**
     * Adds a call back to the list of observers of this service.
     *
     * @param callBack to be added to the list.
     */
    public static void addCallback(final DriverListCallBack callBack) {
        if (callBack != null) {
            // Registering the same callback twice keeps a single entry, so it is notified once per
            // stored page.
            if (!callBacks.contains(callBack)) {
                callBacks.add(callBack);
            }
        }
    }

    public void loadData() {
        // A fresh load always starts from the first page, so retry re-fetches everything rather
        // than resuming.
        currentCount = 0;
        loadDriverList();
    }

    /**
     * Load the driver list
     */
    private void loadDriverList() {
        // Without a current user the chain stops here silently: no request is sent and no wait job
        // is scheduled.
        if (FBUserManager.getCurrent() == null) {
            Log.w(TAG, "Do not have a user anymore. Maybe there hast been a logout.");
            return;
        }
        int startAt = this.currentCount;
        Log.d(TAG, "Loading data with offset " + startAt);
        final DriverList driverList = new DriverList();
        // The offset is sent as a string, and this loader receives either the response callback or
        // the exception callback.
        driverList.getDriverList(FBUserManager.getCurrent().getSessionId(), this, String.valueOf(startAt));
    }

    @Override
    public void driverListResponseReceived(List<DriverResponse> response, String resultSize, String responseSize) {
        Log.d(TAG, "->driverListResponse-" + "resultSize: " + resultSize + " responseSize: " + responseSize);
        // Both sizes must be numeric before parsing, otherwise the load is parked as a wait job
        // instead of throwing on parseInt.
        if (!StringUtils.isNumeric(responseSize) || !StringUtils.isNumeric(resultSize)) {
            doWait();
            return;
        }
        int lresultSize = Integer.parseInt(resultSize);
        int lResponseSize = Integer.parseInt(responseSize);
        if (response != null) {
            Log.d(TAG, "Adding " + response.size() + " elements");
            asyncStoreDrivers(response);
            // Example: with a result size of 250 and pages of 100, the offsets go 0, 100, 200; at
            // 200, 200+100 is not below 250, so housekeeping is queued. A page size of 0 also ends
            // paging, which prevents an endless loop on the same offset.
            if (lResponseSize > 0 && (this.currentCount + lResponseSize) < lresultSize) {
                this.currentCount = this.currentCount + lResponseSize;
                loadDriverList();
                return;
            } else {
                // after the stores of all pages, which run serially on the same executor
                Needle.onBackgroundThread().withTaskType(TAG).serially().execute(DriverService::doHouseKeeping);
            }
        } else {
            // A null list with a response size of "0" ends the run with no housekeeping and no
            // wait job; any other size waits.
            if (!"0".equals(responseSize)) {
                doWait();
            }
        }
    }

    /**
     * Have to wait for some reason
     */
    private void doWait() {
        // LoadJob equality uses its key and loader, so repeated waits from the same instance
        // produce equal jobs.
        LoadJob job = new LoadJob(this, "drivers");
        DataLoaderJobExecutor.getInstance().haveToWait(job);
    }

    /**
     * Notify the observers that loading is complete.
     */
    private void notifyObservers() {
        Log.d(TAG, "Notifying callBacks" + callBacks);
        // Runs once per stored page, not once per complete load.
        for (DriverListCallBack callBack : callBacks) {
            callBack.driverDataReceived();
        }
    }

    /**
     * Asynchronous driver storage into db
     *
     * @param response data to be persisted.
     */
    private void asyncStoreDrivers(final List<DriverResponse> response) {
        // Pass the result to a background task to be stored in DB
        List<DriverResponse> copy = new ArrayList<>();
        // The background store gets its own list, so later changes to the caller's list do not
        // affect it.
        copy.addAll(response);
        // The serial queue keeps page stores in request order and ahead of the housekeeping task
        // queued after the last page.
        new AsyncDriverStorer().executeOnExecutor(Needle.onBackgroundThread().withTaskType(TAG).serially(), copy);
    }

    @Override
    public void driverListExceptionReceived(int responseCode, SOAP11Fault soapFault, SOAPException exception) {
        Log.d(TAG, "driverListExceptionReceived - code " + responseCode);
        // A 500 response triggers a re-login before the wait job, so the retry can use a new
        // session.
        if (responseCode == ERROR_CODE) {
            // log in again
            FBUserManager.getInstance().relogin();
        } else {
            Log.d(TAG, "SoapFault " + soapFault);
            Log.d(TAG, "SoapException ", exception);
        }
        // Every failure, including 500, schedules a wait job; other codes only log their fault and
        // exception first.
        doWait();
    }

    @Override
    public void retry() {
        Log.d(TAG, "Retrying...");
        // Restarts the whole load from offset 0.
        loadData();
    }

    /**
     * Stores one page of drivers under the current fleet in the background and notifies observers
     * once the store is done.
     */
    class AsyncDriverStorer extends AsyncTask<List<DriverResponse>, Void, Void> {
        private static final int SLEEP = 500;
        private static final int LOOP_COUNT = 20;

        @Override
        protected Void doInBackground(List<DriverResponse>... params) {
            // If the fleet never appears, the page is dropped, but onPostExecute still notifies
            // observers.
            if (haveCurrentFleet()) {
                final Fleet fleet = getOrAddFleet(FBFleet.getCurrentFleet());
                DriverService.addDrivers(params[0], fleet);
            }
            return null;
        }

        /**
         * Looks up the stored fleet by name first, so repeated pages reuse one fleet row instead
         * of adding another.
         */
        private Fleet getOrAddFleet(final FBFleet currentFleet) {
            // Check if the fleet has already been stored earlier.
            Fleet fleet = FleetService.getFleetByName(currentFleet.getName());
            if (fleet != null) {
                return fleet;
            }
            // if not add to DB
            return FleetService.addFleet(currentFleet);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            notifyObservers();
        }

        private boolean haveCurrentFleet() {
            int count = 0;
            // Polls for a current fleet every 500 ms. Example: count goes 0 to 20 with a sleep
            // before each check, so it gives up after 21 sleeps, about 10.5 s. An interrupt is
            // logged and polling continues.
            while (FBFleet.getCurrentFleet() == null) {
                try {
                    Thread.sleep(SLEEP);
                } catch (InterruptedException e) {
                    Log.d(TAG, "Interrupted");
                }
                if (count == LOOP_COUNT) {
                    break;
                }
                count++;
            }
            return FBFleet.getCurrentFleet() != null;
        }
    }
}
