/*
 * Loads the last-position list page by page from a remote service and gathers all pages in memory.
 * Once the last page arrives, the whole list goes to the DataLoader callback. Each request carries
 * the session id and an offset that the response callback moves forward. Unusable sizes and failed
 * calls schedule a wait job whose retry starts the load again from the first page.
 */
package com.norsalin.app.lite.db;

import android.util.Log;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.model.GetLastPositionResponse;
import com.norsalin.app.lite.model.LastPositionList;
import com.norsalin.app.lite.model.LastPositionListListener;
import com.norsalin.app.lite.util.FBUserManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

class LastPositionDataLoader implements LastPositionListListener, RetryDataLoader {
    private static final String TAG = LastPositionDataLoader.class.getSimpleName();

    private static final int ERROR_CODE = 500;
    private int currentCount;
    /**
     * Holds the pages gathered during the current run; loadData replaces it, so a restart discards
     * earlier pages.
     */
    private List<GetLastPositionResponse> lastPositions;
    /**
     * Receives the complete list once per successful run.
     */
    private final DataLoader callBack;

    public LastPositionDataLoader(final DataLoader callBack) {
        this.callBack = callBack;
    }

    public void loadData() {
        Log.d(TAG, "Now loading last position data");
        // Resetting the offset and the list together keeps a retry from mixing pages of two runs.
        currentCount = 0;
        lastPositions = new ArrayList<>();
        loadLastPositionList();
    }

    /**
     * Load the last position list
     */
    private void loadLastPositionList() {
        // Without a user nothing is requested and the callback is never called for this run.
        if (FBUserManager.getCurrent() == null) {
            Log.w(TAG, "Do not have a user anymore. Maybe there hast been a logout.");
            return;
        }
        int startAt = currentCount;
        Log.d(TAG, "Loading data with offset " + startAt);
        final LastPositionList lastPositionList = new LastPositionList();
        lastPositionList.getLastPositionList(FBUserManager.getCurrent().getSessionId(), this, String.valueOf
                (startAt));
    }

    @Override
    public void lastPositionListResponseReceived(List<GetLastPositionResponse> response, String
            resultSize, String responseSize) {
        Log.d(TAG, "->lastPositionListResponse-" + "resultSize: " + resultSize + " responseSize: " + responseSize);
        // Non-numeric sizes cannot be parsed, so the load is parked as a wait job.
        if (!StringUtils.isNumeric(responseSize) || !StringUtils.isNumeric(resultSize)) {
            doWait();
            return;
        }
        int lresultSize = Integer.parseInt(resultSize);
        int lResponseSize = Integer.parseInt(responseSize);
        if (response != null) {
            Log.d(TAG, "Adding " + response.size() + " elements");
            lastPositions.addAll(response);
            Log.d(TAG, "currentCount = " + currentCount);
            // Example: with a result size of 120 and pages of 50, the offsets go 0, 50, 100; at
            // 100, 150 is not below 120, so the 120 gathered entries are delivered. A page size of
            // 0 stops paging at once.
            if (lResponseSize > 0 && (currentCount + lResponseSize) < lresultSize) {
                Log.d(TAG, (currentCount + lResponseSize) + " should be " + lresultSize);
                currentCount = currentCount + lResponseSize;
                loadLastPositionList();
                return;
            }
            Log.d(TAG, "Got the complete last position list. Notify callback " + callBack);
            callBack.lastPositionListComplete(lastPositions);
        } else {
            // A null list with a response size of "0" completes with the pages gathered so far,
            // which is empty on the first page.
            if ("0".equals(responseSize)) {
                callBack.lastPositionListComplete(lastPositions);
                return;
            }
            if (!"0".equals(responseSize)) {
                // Any other size with a null list is treated as a failure and waits.
                doWait();
            }
        }
    }

    @Override
    public void lastPositionListExceptionReceived(int responseCode, SOAP11Fault soapFault, SOAPException exception) {
        Log.d(TAG, "lastPositionListExceptionReceived - code " + responseCode);
        // A 500 response triggers a re-login first; every exception then waits.
        if (responseCode == ERROR_CODE) {
            FBUserManager.getInstance().relogin();
        }
        doWait();
    }

    /**
     * Have to wait for some reason
     */
    private void doWait() {
        // Jobs with the same key and this loader compare equal in LoadJob.
        LoadJob job = new LoadJob(this, "lastpos");
        DataLoaderJobExecutor.getInstance().haveToWait(job);
    }

    @Override
    public void retry() {
        // Starts over from offset 0 with an empty list.
        loadData();
    }
}
