/*
 * Pages through one vehicle's TM messages from the message service, collecting each page until the
 * reported total is reached, then copies the collected list to a background task that stores it
 * per direction and notifies listeners. loadMessages records the vehicle and start date, which the
 * paging callback, retry and the storage task all reuse, while currentMessageCount serves as the
 * request offset and is reset once a run finishes. Callbacks live in a static list shared by every
 * loader instance. Error replies and replies without data hand the loader to DataLoaderJobExecutor
 * as a LoadJob for the current vehicle.
 */
package com.norsalin.app.lite.db;

import android.os.AsyncTask;
import android.util.Log;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.db.model.generated.TmMessage;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.model.TmMessageList;
import com.norsalin.app.lite.model.TmMessageListListener;
import com.norsalin.app.lite.model.TmMessageResponse;
import com.norsalin.app.lite.model.TmMessagesForVehicleResponse;
import com.norsalin.app.lite.util.FBUserManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TmMessageDataLoader implements TmMessageListListener, RetryDataLoader {

    private static final String TAG = TmMessageDataLoader.class.getSimpleName();
    /**
     * Only this response code triggers a relogin before the wait; any other error code only waits.
     */
    private static final int ERROR_CODE = 500;
    /**
     * Offset sent with each page request; grows by each page's size and goes back to 0 when a run
     * finishes.
     */
    private int currentMessageCount;
    /**
     * Messages gathered over all pages of the current run; messagesFinished copies and then
     * empties it.
     */
    private List<TmMessageResponse> messages;
    /**
     * Static, so a callback added through any instance or addCallBack is notified by every loader
     * until it is removed; contains checks keep duplicates out.
     */
    private static List<TmMessageCallback> messageCallBacks = new ArrayList<TmMessageCallback>();

    private String currentInoid;
    private Date from;

    public TmMessageDataLoader(TmMessageCallback callback) {
        if (!messageCallBacks.contains(callback)) {
            messageCallBacks.add(callback);
        }
        currentMessageCount = 0;
        initLists();
    }

    public TmMessageDataLoader() {
        initLists();
    }

    private void initLists() {
        messages = new ArrayList<TmMessageResponse>();
        currentMessageCount = 0;
    }

    /**
     * The offset sent is whatever currentMessageCount holds, so a call during an unfinished run
     * continues from the last offset instead of starting at 0.
     */
    public void loadMessages(String vehicleInoid, Date start) {
        Log.d(TAG, "load TM3G messages for vehicle: " + vehicleInoid + " start " +
                start);
        // Without a current user there is no session id to send, so nothing is requested and no
        // callback fires.
        if (FBUserManager.getCurrent() == null) {
            Log.w(TAG, "Do not have a user anymore. Maybe there hast been a logout.");
            return;
        }

        // Stored so the follow-up page requests, retry and the storage task use the same vehicle
        // and start date.
        currentInoid = vehicleInoid;
        this.from = start;

        TmMessageList messageList = new TmMessageList();
        messageList
                .getVehicleMessageList(vehicleInoid, this,
                        FBUserManager.getCurrent().getSessionId(), start, String.valueOf(currentMessageCount));
    }

    @Override
    public void tmMessageListResponseReceived(List<TmMessagesForVehicleResponse> messageList, String
            resultSize, String responseSize) {
        Log.d(TAG, "->tmMessageListResponse-resultSize: " + resultSize + " responseSize: " +
                responseSize);
        // If either size is not numeric, the reply is dropped: nothing is collected, finished or
        // scheduled to wait.
        if (StringUtils.isNumeric(resultSize) && StringUtils.isNumeric(responseSize)) {
            int resultSizeAsInt = Integer.parseInt(resultSize);
            int responseSizeAsInt = Integer.parseInt(responseSize);
            if (messageList != null) {
                for (TmMessagesForVehicleResponse messagesForVehicle : messageList) {
                    if (messagesForVehicle.getMessages() != null) {
                        Log.d(TAG, "Adding " + messagesForVehicle.getMessages().size() + " messages");
                        messages.addAll(messagesForVehicle.getMessages());
                    }
                }

                // A page of size 0 always ends the run, so an empty page cannot cause endless
                // reloads. Example with resultSize 250 and pages of 100: 0+100<250 loads at offset
                // 100, 100+100<250 loads at offset 200, then 200+50 is not below 250 and the run
                // finishes.
                if (responseSizeAsInt > 0 && currentMessageCount + responseSizeAsInt < resultSizeAsInt) {
                    Log.d(TAG, "Message List not finished... " + "reload with offset " +
                            responseSize);
                    currentMessageCount = currentMessageCount + responseSizeAsInt;
                    loadMessages(currentInoid, from);
                } else {
                    messagesFinished();
                }
            } else if (!"0".equals(responseSize)) {
                doWait();
            }
        }

    }

    /**
     * The copy gives the background task its own list, so clearing messages and later pages cannot
     * change what it stores. Listeners hear once now and again after storing; a run with no
     * messages notifies nobody and stores nothing.
     */
    private void messagesFinished() {
        Log.d(TAG, "Finished receiving messages");
        currentMessageCount = 0;
        List<TmMessageResponse> finishedMessages = new ArrayList<>();
        finishedMessages.addAll(messages);
        messages.clear();
        Log.d(TAG, "Number of messages received for vehicle " + currentInoid + " = " +
                finishedMessages.size());
        if (!finishedMessages.isEmpty()) {
            notifyCallBacks();
            AsyncDataAddTmMessageTask addTmMessageTask = new AsyncDataAddTmMessageTask();
            addTmMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    finishedMessages);
        }
    }

    @Override
    public void tmMessageListErrorResponseReceived(int responseCode, SOAP11Fault soap11Fault,
                                                   SOAPException soapException) {
        Log.d(TAG, "tmMessageListErrorResponseReceived - code " + responseCode);
        // Relogin only on this code; every error reply ends in a wait.
        if (responseCode == ERROR_CODE) {
            FBUserManager.getInstance().relogin();
        }
        doWait();
    }

    private void notifyCallBacks() {
        if (!messageCallBacks.isEmpty()) {
            for (TmMessageCallback messageCallback : messageCallBacks) {
                messageCallback.dataReceived();
            }
        }
    }

    public static void addCallBack(TmMessageCallback messageCallback) {
        if (!messageCallBacks.contains(messageCallback)) {
            messageCallBacks.add(messageCallback);
        }
    }

    public static void removeCallBack(TmMessageCallback messageCallback) {
        if (messageCallBacks.contains(messageCallback)) {
            messageCallBacks.remove(messageCallback);
        }
    }

    @Override
    public void retry() {
        loadMessages(currentInoid, from);
    }

    /**
     * Queues this loader with the current vehicle on the executor instead of requesting again at
     * once.
     */
    private void doWait() {
        LoadJob job = new LoadJob(this, currentInoid);
        DataLoaderJobExecutor.getInstance().haveToWait(job);

    }

    /**
     * Inner class, so it reads currentInoid and from of the loader as they are when it runs, not
     * as they were when it was started.
     */
    class AsyncDataAddTmMessageTask extends AsyncTask<List<TmMessageResponse>, Void, Void> {
        @Override
        protected Void doInBackground(List<TmMessageResponse>... lists) {
            List<TmMessage> tmMessages =
                    TmMessageService.convertMessageList(lists[0], currentInoid);
            Log.d(TAG, "TmMessages count: " + tmMessages.size() + " " + "for vehicle " +
                    "with inoid: " + currentInoid);
            // the vehicle may not be stored in the database
            Vehicle vehicle = VehicleService.getByInoid(currentInoid);
            if (vehicle != null) {
                // one request brings both directions; store each with its own flag
                for (boolean fromVehicle : new boolean[] {true, false}) {
                    List<TmMessage> messagesOfDirection = new ArrayList<TmMessage>();
                    for (TmMessage tmMessage : tmMessages) {
                        // A message whose flag is null counts as not from the vehicle, because
                        // Boolean.TRUE.equals(null) is false.
                        if (fromVehicle == Boolean.TRUE.equals(tmMessage.getFromVehicle())) {
                            messagesOfDirection.add(tmMessage);
                        }
                    }
                    TmMessageService.addMessagesForVehicle(messagesOfDirection, vehicle,
                            fromVehicle, from);
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread after storing, so listeners notified here can read the stored
         * messages.
         */
        @Override
        protected void onPostExecute(Void result) {
            notifyCallBacks();
        }
    }
}
