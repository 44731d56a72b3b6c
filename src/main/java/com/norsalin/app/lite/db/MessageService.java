/*
 * Converts vehicle and Dispo message responses into Message rows and keeps each vehicle's stored
 * messages current. In the main path, addMessagesForVehicle deletes the vehicle's stored messages
 * of the same kind that are newer than the first response date. It then links the new messages to
 * the vehicle, bulk-inserts them and deletes rows whose server timestamp repeats. The static
 * monitor guards only the bulk insert and the selective delete; addMessage, the queries and the
 * duplicate sweep run outside it.
 */
package com.norsalin.app.lite.db;

import android.util.Log;

import com.norsalin.app.lite.db.model.generated.Message;
import com.norsalin.app.lite.db.model.generated.MessageDao;
import com.norsalin.app.lite.db.model.generated.MessageDao.Properties;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.model.DispoMessageResponse;
import com.norsalin.app.lite.model.VehicleMessageResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class MessageService {

	private static final String TAG = "MessageService";

	/**
	 * Lock shared by addMessages and removeAllByVehicleAndType, so a bulk insert and a bulk delete
	 * on different threads cannot interleave.
	 */
	private static Object monitor = new Object();

	private MessageService() {
		// Do nothing
	}

	/* Public methods */

	public static void addMessage(Message msg) {
		// Inserts only when no stored row has the same free text, message type and vehicle id;
		// timestamps play no part, so a repeated text with a new time is dropped.
		Message old = getMessageByMessage(msg);
		if (old == null) {
			getMessageDao().insert(msg);
		}
	}

	private static Message getMessageByMessage(Message msg) {
		// unique() returns null when nothing matches and throws a greenDAO DaoException when
		// several rows match, so this lookup works only while these three fields identify at most
		// one row.
		return getMessageDao().queryBuilder().where(
				Properties.FreetextMsg.eq(msg.getFreetextMsg()),
				Properties.MessageType.eq(msg.getMessageType()),
				Properties.VehicleId.eq(msg.getVehicleId())).unique();
	}

	/**
	 * Order matters: deleting before inserting keeps the fresh rows out of the date-filtered
	 * delete, and the duplicate sweep runs last so it also compares them with rows stored earlier.
	 */
	public static void addMessagesForVehicle(List<Message> messages,
			Vehicle vehicle, boolean isVehicleMessage,
			Date dateOfFirstResponse) {
		// First remove all old message for this vehicle
		removeAllByVehicleAndType(vehicle, isVehicleMessage,
				dateOfFirstResponse);

		// Then create new entries
		for (Message message : messages) {
			// A later removal matches the VehicleLink column against vehicle.getId(), while the
			// duplicate sweep and the getters match the VehicleId column, copied from the
			// response, against getInoid().
			message.setVehicle(vehicle);
		}
		addMessages(messages);

		// remove any messages for this vehicle with duplicate time stamps
		deleteDuplicates(vehicle.getInoid());

		// new Date(0) is the epoch, so this counts the vehicle's messages with any non-null server
		// timestamp; rows without one are not counted.
		Log.d(TAG, "Now have '"
				+ getMessagesForVehicleAfterDate(vehicle, new Date(0)).size()
				+ "' messages");
	}

	public static void addMessages(List<Message> messages) {
		synchronized (monitor) {
			getMessageDao().insertInTx(messages);
		}
	}

	/**
	 * Deletes only rows of the given kind linked to this vehicle whose server timestamp is
	 * strictly after dateOfFirstResponse; a row exactly at that time, or with no timestamp, stays.
	 */
	public static void removeAllByVehicleAndType(Vehicle vehicle,
			boolean isVehicleMessage, Date dateOfFirstResponse) {

		synchronized (monitor) {
			Log.d(TAG, "Remove messages for vehicle " + vehicle.getId());
			List<Message> messages = getMessageDao().queryBuilder().where(
					Properties.VehicleLink.eq(vehicle.getId()),
					Properties.VehicleMessage.eq(isVehicleMessage),
					Properties.ServerTimestamp.gt(dateOfFirstResponse)).list();

			getMessageDao().deleteInTx(messages);
		}

	}

	/**
	 * Builds one unsaved Message per response in input order; nothing is stored here.
	 */
	public static List<Message> convertVehicleMessageList(
			List<VehicleMessageResponse> messageList) {
		List<Message> resultList = new ArrayList<Message>();
		Message message;
		for (VehicleMessageResponse response : messageList) {
			message = createMessageFromResponse(response);
			resultList.add(message);
		}
		return resultList;
	}

	public static List<Message> convertDispoMessageList(
			List<DispoMessageResponse> messageList) {
		List<Message> resultList = new ArrayList<Message>();
		Message message;
		for (DispoMessageResponse response : messageList) {
			message = createMessageFromResponse(response);
			resultList.add(message);
		}
		return resultList;
	}

	/**
	 * Marks the row as a vehicle message and, unlike the Dispo variant, copies the driver id and a
	 * vehicle timestamp. A null or unparsable timestamp is logged and leaves that field unset
	 * instead of failing the message.
	 */
	public static Message createMessageFromResponse(VehicleMessageResponse response) {
		Message message = new Message();
		message.setVehicleMessage(true);
		message.setConfirmation(response.getConfirmation());

		message.setDriverId(response.getDriverId());

		message.setFreetextMsg(response.getFreetextMsg());
		message.setMessageType(response.getMessageType());

		// Parse timestamps
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The strings carry no zone, so they are read as UTC; without this the device's default
		// zone would shift each stored instant.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			if (response.getServerTimestamp() != null) {
				Date date = sdf.parse(response.getServerTimestamp());
				message.setServerTimestamp(date);
			} else {
				Log.d(TAG,
						"Server timestamp of vehicle message from vehicle '"
								+ response.getVehicleID() + "' is null");
			}
		} catch (ParseException e) {
			Log.d(TAG, "Failed to parse date");
		}
		// Separate try, so a bad server timestamp still lets the vehicle timestamp be parsed.
		try {
			if (response.getVehicleTimestamp() != null) {
				Date date = sdf.parse(response.getVehicleTimestamp());
				message.setVehicleTimestamp(date);
			} else {
				Log.d(TAG,
						"Vehicle timestamp of vehicle message from vehicle '"
								+ response.getVehicleID() + "' is null");
			}

		} catch (ParseException e) {
			Log.d(TAG, "Failed to parse date");
		}
		// Updatetime is the device's time at conversion, not a server value.
		message.setUpdatetime(new Date());

		message.setVehicleId(response.getVehicleID());
		return message;
	}

	/**
	 * Marks the row as a Dispo message; it carries a client timestamp and no driver id, each
	 * timestamp parsed as UTC in its own try.
	 */
	public static Message createMessageFromResponse(DispoMessageResponse response) {
		Message message = new Message();
		message.setVehicleMessage(false);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			if (response.getClientTimestamp() != null) {
				Date clientDate = sdf.parse(response.getClientTimestamp());
				message.setClientTimestamp(clientDate);
			} else {
				Log.d(TAG,
						"Client timestamp of dispo message from vehicle '"
								+ response.getVehicleID() + "' is null");
			}
		} catch (ParseException e) {
			Log.d(TAG, "Failed to parse date");
		}
		try {
			if (response.getServerTimestamp() != null) {
				Date serverDate = sdf.parse(response.getServerTimestamp());
				message.setServerTimestamp(serverDate);
			} else {
				Log.d(TAG,
						"Server timestamp of dispo message from vehicle '"
								+ response.getVehicleID() + "' is null");
			}

		} catch (ParseException e) {
			Log.d(TAG, "Failed to parse date");
		}

		message.setConfirmation(response.getConfirmation());
		message.setFreetextMsg(response.getFreetextMsg());
		message.setMessageType(response.getMessageType());

		message.setUpdatetime(new Date());

		message.setVehicleId(response.getVehicleID());
		return message;
	}

	/* Private methods */

	private static MessageDao getMessageDao() {
		return DBManager.getInstance().getMessageDao();
	}

	/*
	 * Getters
	 */

	public static List<Message> getMessagesForVehicleAfterDate(Vehicle v,
			Date date) {
		Log.d(TAG, "Getting messages for vehicle " + v.getInoid()
				+ " after date " + date);
		// ge is inclusive here, whereas removeAllByVehicleAndType uses a strict gt.
		return getMessageDao().queryBuilder().where(
				Properties.VehicleId.eq(v.getInoid()),
				Properties.ServerTimestamp.ge(date)).list();
	}

	public static List<Message> getMessagesForVehicleAfterDate(String vehicleId, Date date) {
		Log.d(TAG, "Getting messages for vehicle " + vehicleId + " after date "
				+ date);
		return getMessageDao().queryBuilder()
				.where(Properties.VehicleId.eq(vehicleId),
						Properties.ServerTimestamp.ge(date)).list();
	}

	/**
	 * Delete messages for a vehicle with time stamps identical to other
	 * messages for that vehicle. Only the first of a set of duplicates will be
	 * retained.
	 */
	private static void deleteDuplicates(String vehicleId) {
		// Without an orderBy, "first" means first in whatever order this query returns the rows.
		List<Message> messages = getMessageDao()
				.queryBuilder()
				.where(Properties.VehicleId.eq(vehicleId))
				.list();

		Date date;
		List<Long> dates = new ArrayList<Long>();
		List<Message> duplicateDates = new ArrayList<Message>();
		for (Message message : messages) {
			date = message.getServerTimestamp();
			if (date == null) {
				continue; // without a time stamp it is no duplicate of another
			}
			// Compares epoch milliseconds by value: for timestamps A, B, A, A the third and fourth
			// messages are collected and deleted, leaving two rows.
			if (dates.contains(date.getTime())) {
				duplicateDates.add(message);
			} else {
				dates.add(date.getTime());
			}
		}
		Log.d(TAG, "Deleting " + duplicateDates.size() + " messages");
		getMessageDao().deleteInTx(duplicateDates);
	}

}
