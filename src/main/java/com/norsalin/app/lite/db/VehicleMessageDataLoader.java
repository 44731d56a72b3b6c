/*
 * Downloads the messages for one vehicle from a start date, one page at a time, and collects them.
 * After the last page it converts them, stores them for that vehicle and calls the static message
 * callbacks. loadMessages saves the inoid and start date, and the next page and retry reuse them.
 * Finishing sets the offset back to zero and clears the buffer, so the same instance can load
 * again. When messages arrive, the callbacks are called twice: once before the store and once
 * after it, on the main thread.
 */
package com.norsalin.app.lite.db;

import android.os.AsyncTask;
import android.util.Log;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.model.MessageList;
import com.norsalin.app.lite.model.VehicleMessageListListener;
import com.norsalin.app.lite.model.VehicleMessageResponse;
import com.norsalin.app.lite.util.FBUserManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class VehicleMessageDataLoader implements VehicleMessageListListener, RetryDataLoader {

    private static final String TAG = VehicleMessageDataLoader.class.getSimpleName();
    private static final int ERROR_CODE = 500;
    private static final int MINUTES = 60;
    private static final int SECONDES = 60;
    private static final int HOURS = 24;
    private static final int DAYS = 7;
    /**
     * This is the offset of the next page. It is zero after construction and after each finished
     * load.
     */
    private int currentVehicleMessageCount;
    /**
     * Collects the pages of the current load and is cleared when the load finishes.
     */
    private List<VehicleMessageResponse> vehicleMessages;
    /**
     * Static and shared by all instances, and read on the main thread after storing.
     */
    private static List<MessageCallback> messageCallBacks = new ArrayList<MessageCallback>();
    private static final int SECONDE = 1000;

    private String currentInoid;
    private Date from;

    /**
     * Adds the callback to the shared list unless an equal one is already there.
     */
    public VehicleMessageDataLoader(MessageCallback callback) {
        if (!messageCallBacks.contains(callback)) {
            messageCallBacks.add(callback);
        }
        currentVehicleMessageCount = 0;
        initLists();
    }

    public VehicleMessageDataLoader() {
        initLists();
    }

    private void initLists() {
        vehicleMessages = new ArrayList<VehicleMessageResponse>();
        currentVehicleMessageCount = 0;
    }

    public void loadMessages(String vehicleInoid, Date start) {
        Log.d(TAG, "load TM2G messages for vehicle: " + vehicleInoid + " start " +
                start);
        // This return comes before currentInoid and from are updated, so a later retry uses the
        // previous vehicle and date.
        if (FBUserManager.getCurrent() == null) {
            Log.w(TAG, "Do not have a user anymore. Maybe there hast been a logout.");
            return;
        }

        currentInoid = vehicleInoid;
        this.from = start;

        MessageList messageList = new MessageList();
        messageList
                .getVehicleMessageList(vehicleInoid, this,
                        FBUserManager.getCurrent().getSessionId(), start, String.valueOf(currentVehicleMessageCount));
    }

    @Override
    public void vehicleMsgListResponseReceived(List<VehicleMessageResponse> vehicleMessageList, String
            resultSize, String responseSize) {
        Log.d(TAG, "->vehicleMsgListResponse-resultSize: " + resultSize + " responseSize: " +
                responseSize);
        if (StringUtils.isNumeric(resultSize) && StringUtils.isNumeric(responseSize)) {
            int resultSizeAsInt = Integer.parseInt(resultSize);
            int responseSizeAsInt = Integer.parseInt(responseSize);
            if (vehicleMessageList != null) {
                Log.d(TAG, "Adding " + vehicleMessageList.size() + " vehicle messages");
                vehicleMessages.addAll(vehicleMessageList);

                // For example, with resultSize 230 and pages of 100, it asks for offsets 100 and
                // 200, and 200+30 is not less than 230, so it finishes. A responseSize of 0 also
                // finishes.
                if (responseSizeAsInt > 0 && currentVehicleMessageCount + responseSizeAsInt < resultSizeAsInt) {
                    Log.d(TAG, "Vehicle Message List not finished... " + "reload with offset " +
                            responseSize);
                    currentVehicleMessageCount = currentVehicleMessageCount + responseSizeAsInt;
                    loadMessages(currentInoid, from);
                } else {
                    vehicleMessagesFinished();
                }
            } else if (!"0".equals(responseSize)) {
                doWait();
            }
        }

    }

    private void vehicleMessagesFinished() {
        Log.d(TAG, "Finished receiving messages");
        currentVehicleMessageCount = 0;
        List<VehicleMessageResponse> finishedVehicleMessages = new ArrayList<>();
        finishedVehicleMessages.addAll(vehicleMessages);
        vehicleMessages.clear();
        Log.d(TAG, "Number of messages received for vehicle " + currentInoid + " = " +
                finishedVehicleMessages.size());
        // An empty result calls no callbacks and leaves the stored messages untouched.
        if (!finishedVehicleMessages.isEmpty()) {
            // This first call happens before the messages are stored, so callbacks that read the
            // database at this point may see the old data.
            notifyCallBacks();
            AsyncDataAddVehicleMessageTask adaVehicleMessageTask = new
                    AsyncDataAddVehicleMessageTask();
            adaVehicleMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    finishedVehicleMessages);
        }
    }

    @Override
    public void messageListErrorResponseReceived(int responseCode, SOAP11Fault soap11Fault,
                                                 SOAPException soapException) {
        Log.d(TAG, "messageListErrorResponseReceived - code " + responseCode);
        // A 500 response triggers a relogin without checking for a current user. Every error then
        // queues a wait job.
        if (responseCode == ERROR_CODE) {
            FBUserManager.getInstance().relogin();
        }
        doWait();
    }

    private void notifyCallBacks() {
        if (!messageCallBacks.isEmpty()) {
            for (MessageCallback messageCallback : messageCallBacks) {
                messageCallback.dataReceived();
            }
        }
    }

    public static void addCallBack(MessageCallback messageCallback) {
        if (!messageCallBacks.contains(messageCallback)) {
            messageCallBacks.add(messageCallback);
        }
    }

    public static void removeCallBack(MessageCallback messageCallback) {
        if (messageCallBacks.contains(messageCallback)) {
            messageCallBacks.remove(messageCallback);
        }
    }

    @Override
    public void retry() {
        // Continues at the current offset with the last vehicle and start date.
        loadMessages(currentInoid, from);
    }

    private void doWait() {
        // Keyed by the inoid of the current load.
        LoadJob job = new LoadJob(this, currentInoid);
        DataLoaderJobExecutor.getInstance().haveToWait(job);

    }

    /**
     * It is an inner class, so currentInoid and from are read when the task runs. A new
     * loadMessages call before then changes which vehicle the messages are stored for.
     */
    class AsyncDataAddVehicleMessageTask extends AsyncTask<List<VehicleMessageResponse>, Void, Void> {
        @Override
        protected Void doInBackground(List<VehicleMessageResponse>... lists) {
            List vehicleMessages =
                    MessageService.convertVehicleMessageList(lists[0]);
            Log.d(TAG, "VehicleMessages count: " + vehicleMessages.size() + " " + "for vehicle " +
                    "with inoid: " + currentInoid);
            // the vehicle may not be stored in the database
            Vehicle vehicle = VehicleService.getByInoid(currentInoid);
            // Messages are stored only if a vehicle with this inoid is in the database. Otherwise
            // they are dropped.
            if (vehicle != null) {
                MessageService.addMessagesForVehicle(vehicleMessages, vehicle,
                        true, from);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            notifyCallBacks();
        }
    }
}
