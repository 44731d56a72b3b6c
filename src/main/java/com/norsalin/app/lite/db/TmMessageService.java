package com.norsalin.app.lite.db;

import android.util.Log;

import com.norsalin.app.lite.db.model.generated.TmMessage;
import com.norsalin.app.lite.db.model.generated.TmMessageDao;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.model.TmMessageResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Deals with storing, removing and retrieving TM2G messages in the database
 *
 */
public final class TmMessageService {
    private static final String TAG = TmMessageService.class.getSimpleName();
    /**
     * Held around the bulk insert and around the removal query and delete, so those two never
     * interleave with each other.
     */
    private static Object monitor = new Object();


    /**
     * Adds a {@link com.norsalin.app.lite.db.model.generated.TmMessage} to the database
     *
     * @param message the message to add
     */
    public static void addMessage(TmMessage message) {
        // A message is inserted only when no stored row has the same text, sender flag and vehicle
        // id.
        TmMessage searchedMessage = getMessageFromDataBase(message);
        if (searchedMessage == null) {
            getTmMessageDao().insert(message);
        }
    }

    /**
     * Sent time is not part of this key, so the same text sent again later counts as already
     * stored.
     */
    private static TmMessage getMessageFromDataBase(TmMessage message) {
        return getTmMessageDao().queryBuilder().where(TmMessageDao.Properties.Message.eq
                        (message.getMessage()),
                TmMessageDao.Properties.FromVehicle.eq(message.getFromVehicle()),
                TmMessageDao.Properties.VehicleId.eq(message.getVehicleId())).unique();
    }

    /**
     * Adds multiple {@link com.norsalin.app.lite.db.model.generated.TmMessage} to the database
     *
     * @param messages the messages to add
     * @param vehicle the vehicle in the database to receive the messages
     */
    public static void addMessagesForVehicle(List<TmMessage> messages, Vehicle vehicle, boolean
            vehicleResponse, Date from) {

        // Runs before the insert, so a reload of the same period replaces the stored messages
        // instead of adding to them.
        removeAllMessagesByVehicleAndType(vehicle, vehicleResponse, from);

        // Links each message to the vehicle row. Removal selects by this link, while the lookups
        // below select by inoid.
        for (TmMessage message : messages) {
            message.setVehicle(vehicle);
        }

        addMessages(messages);
        // Runs after the insert and covers every stored message of the vehicle, not just the new
        // batch.
        deleteDuplicates(vehicle.getInoid());

        // Date(0) is the epoch, so this counts every message that has a sent time. It is used only
        // for the log.
        List<TmMessage> messagesForVehicleAfterDate = getMessagesForVehicleAfterDate(vehicle, new
                Date(0));
        Log.d(TAG, "Now have '" + messagesForVehicleAfterDate.size() + "' messages");
    }


    /**
     * Adds multiple {@link com.norsalin.app.lite.db.model.generated.TmMessage} to the database
     *
     * @param messages the messages to add
     */
    public static void addMessages(List<TmMessage> messages) {
        synchronized (monitor) {
            getTmMessageDao().insertInTx(messages);
        }
    }

    /**
     * Remove all messages for a vehicle from db
     *  @param vehicle vehicle to get messages for
     * @param fromVehicle whether the messages to remove were sent by the vehicle
     */
    public static void removeAllMessagesByVehicleAndType(Vehicle vehicle, boolean fromVehicle, Date
            from) {
        synchronized (monitor) {
            Log.d(TAG, "Remove tm messages for vehicle " + vehicle.getId());
            // Strictly after from, so a message sent exactly at from is kept. Rows without a sent
            // time never match.
            List<TmMessage> messages = getTmMessageDao().queryBuilder().where(TmMessageDao
                    .Properties.VehicleLink.eq(vehicle.getId()), TmMessageDao.Properties
                    .FromVehicle.eq
                            (fromVehicle), TmMessageDao.Properties.SentTime.gt(from)).list();
            getTmMessageDao().deleteInTx(messages);
        }
    }

    /**
     * Converts a list of TM2G messages into a list for the database
     *
     * @param vehicleMessagesToConvert The messages to convert
     * @param vehicleInoid The inoid of the vehicle the messages refer to
     * @return a list of messages for the database
     */
    public static List<TmMessage> convertMessageList(Collection<TmMessageResponse>
                                                                 vehicleMessagesToConvert, String vehicleInoid) {
        // Empty input gives an empty list. Every message gets the same vehicle inoid.
        List<TmMessage> messages = new ArrayList<TmMessage>();
        for (TmMessageResponse messageResponse : vehicleMessagesToConvert) {
            TmMessage message = createMessageFromResponse(messageResponse);
            message.setVehicleId(vehicleInoid);
            messages.add(message);
        }
        return messages;
    }

    /**
     * Creates an object that is suitable for storing in the database
     * @param messageResponse the webservice response to use for the creation of the database object
     * @return the database object that follows the {@link com.norsalin.app.lite.db.model
     * .generated.TmMessage} schema
     */
    public static TmMessage createMessageFromResponse(TmMessageResponse
                                                                 messageResponse) {
        TmMessage newMessage = new TmMessage();
        newMessage.setMessage(messageResponse.getMessage());
        newMessage.setFromVehicle(messageResponse.getFromVehicle());

        // Created per call because SimpleDateFormat holds parse state and cannot be shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Server times are read as UTC, so the stored instant does not depend on the device time
        // zone.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // A missing or unparsable time leaves SentTime null, but the message is still
            // returned. It then escapes the date queries and duplicate removal.
            if (messageResponse.getSentTime() != null) {
                Date sentDate = sdf.parse(messageResponse.getSentTime());
                newMessage.setSentTime(sentDate);
            } else {
                Log.d(TAG, "Server timestamp of vehicle message from vehicle '" + messageResponse
                        .getSentTime() + "' is null");
            }
        } catch (ParseException e) {
            Log.d(TAG, "Failed to parse sent date: " + messageResponse.getSentTime());
        }
        return newMessage;
    }

    private static TmMessageDao getTmMessageDao() {
        return DBManager.getInstance().getTmMessageDao();
    }

    /**
     * Gets all {@link com.norsalin.app.lite.db.model.generated.TmMessage} messages for a
     * {@link com.norsalin.app.lite.db.model.generated.Vehicle} since a specified date
     *
     * @param vehicle the vehicle to search the messages for
     * @param date the lower bounds for the message returned
     */
    public static List<TmMessage> getMessagesForVehicleAfterDate(Vehicle vehicle, Date date) {
        Log.d(TAG, "Getting messages for vehicle " + vehicle.getInoid() + " after date " + date);
        return getMessagesForVehicleAfterDate(vehicle.getInoid(), date);
    }

    /**
     * Gets all {@link com.norsalin.app.lite.db.model.generated.TmMessage} messages for a
     * {@link com.norsalin.app.lite.db.model.generated.Vehicle} based on its INOID since a
     * specified date
     *
     * @param vehicleInoid - the inoid of the vehicle
     * @param date the lower bounds for the message returned
     */
    public static List<TmMessage> getMessagesForVehicleAfterDate(String vehicleInoid, Date date) {

        Log.d(TAG, "Getting messages for vehicle " + vehicleInoid + " after date " + date);

        // Inclusive lower bound, unlike the strict bound used when removing.
        return getTmMessageDao().queryBuilder().where(TmMessageDao.Properties.VehicleId
                .eq
                        (vehicleInoid), TmMessageDao.Properties.SentTime.ge(date)).list();
    }

    /**
     * Deletes duplicate vehicle messages based on vehicle and date
     */
    private static void deleteDuplicates(String vehicleInoid) {
        // Messages count as duplicates when their sent times are equal to the millisecond, even if
        // their texts differ. The first one in query order is kept.
        List<TmMessage> tmList = getTmMessageDao().queryBuilder().where(TmMessageDao.Properties
                .VehicleId.eq
                        (vehicleInoid)).list();

        List<Long> dateTimeList = new ArrayList<Long>();
        List<TmMessage> duplicateList = new ArrayList<TmMessage>();

        for (TmMessage tmMessage : tmList) {
            Date sentDate = tmMessage.getSentTime();
            if (sentDate == null) {
                continue; // without a sent time it is no duplicate of another
            }
            if (dateTimeList.contains(sentDate.getTime())) {
                duplicateList.add(tmMessage);
            } else {
                dateTimeList.add(sentDate.getTime());
            }
        }
        Log.d(TAG, "Deleting " + duplicateList.size() + " messages");
        getTmMessageDao().deleteInTx(duplicateList);
    }
}
