/*
 * Fetches dispo messages for one vehicle through MessageList, page by page and week by week,
 * buffering them until a time window is complete. It then converts and stores them in a background
 * task and notifies the registered MessageCallbacks. Paging uses currentDispoMessageCount as the
 * request offset; after a window finishes, loadRemainingDispoMessages moves from forward by seven
 * days while from is more than a week old. Error responses, and list-less responses reporting a
 * non-zero page size, hand the loader to DataLoaderJobExecutor, whose retry repeats the request.
 */
package com.norsalin.app.lite.db;

import android.os.AsyncTask;
import android.util.Log;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.db.model.generated.Message;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.model.DispoMessageListListener;
import com.norsalin.app.lite.model.DispoMessageResponse;
import com.norsalin.app.lite.model.MessageList;
import com.norsalin.app.lite.util.FBUserManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Loads Dispo messages and saves them to the database
 */
public class DispoMessageDataLoader implements DispoMessageListListener, RetryDataLoader
{
	private static final int			MINUTES					= 60;
	private static final int			SECONDES				= 60;
	private static final int			SECONDE					= 1000;
	private static final int			HOURS					= 24;
	private static final int			DAYS					= 7;
	private static final int			DISPO_MSG_MAX_DAYS_INTERVAL	= 7;

	private static final String			TAG						= DispoMessageDataLoader.class.getSimpleName();
	/**
	 * Static, so shared by all instances. Only the constructor taking a callback and addCallBack
	 * register, each at most once per callback.
	 */
	private static List<MessageCallback>	messageCallBacks		= new ArrayList<MessageCallback>();

	private static final int			ERROR_CODE				= 500;

	private List<DispoMessageResponse>	dispoMessages;

	/**
	 * Inoid and window start of the current request; follow-up pages and retry reuse them.
	 */
	private String						currentInoid;

	private Date						from;

	private int							currentDispoMessageCount;


	public DispoMessageDataLoader(final MessageCallback callback)
	{
		if (! messageCallBacks.contains(callback))
		{
			messageCallBacks.add(callback);
		}
		currentDispoMessageCount = 0;

		initLists();

	}


	public DispoMessageDataLoader()
	{
		initLists();
	}


	private void initLists()
	{
		dispoMessages = new ArrayList<DispoMessageResponse>();

		currentDispoMessageCount = 0;
	}


	/**
	 * Loads the messages for the vehicle with the given inoid
	 * 
	 * @param inoid
	 *            the vehicle's inoid
	 * @param day
	 *            the start of the requested time range
	 */
	public void loadMessages(final String inoid, final Date day)
	{
		Log.d(TAG, "load TM2G messages for dispo: " + inoid + " start " + day);

		if (FBUserManager.getCurrent() == null)
		{
			Log.w(TAG, "Do not have a user anymore. Maybe there hast been a logout.");
		}
		else
		{
			currentInoid = inoid;
			from = day;

			final MessageList messageList = new MessageList();

			// The offset is sent as a string: it is 0 for a new window and grows by each page's
			// size.
			messageList.getDispoMessageList(inoid, this, FBUserManager.getCurrent().getSessionId(), day, String
					.valueOf(currentDispoMessageCount));
		}
	}


	@Override
	public void dispoMsgListResponseReceived(final List<DispoMessageResponse> dispoMsgResponseList,
			final String resultSize, final String responseSize)
	{
		Log.d(TAG, "->dispoMsgListResponse-resultSize: " + resultSize + " responseSize: " + responseSize);

		// the size values are only evaluated when both are numeric
		if (StringUtils.isNumeric(resultSize) && StringUtils.isNumeric(responseSize))
		{
			final int resultSizeNum = Integer.parseInt(resultSize);
			final int responseSizeNum = Integer.parseInt(responseSize);
			if (dispoMsgResponseList != null)
			{
				Log.d(TAG, "Adding " + dispoMsgResponseList.size() + " dispo messages");
				dispoMessages.addAll(dispoMsgResponseList);

				// Example: with 250 results in pages of 100, offsets go 0, 100, 200, and at 200 +
				// 50 = 250 the window is finished.
				if ((currentDispoMessageCount + responseSizeNum) != resultSizeNum)
				{
					Log.d(TAG, "Dispo Message List not finished... reload with offset " + responseSize);
					currentDispoMessageCount += responseSizeNum;
					loadMessages(currentInoid, from);
				}
				else
				{
					dispoMessagesFinished();
				}
			}
			else
			{
				//check for empty response
				if (responseSizeNum == 0 && resultSizeNum == 0)
				{
					// An empty window stores nothing and moves straight on to the next week.
					Log.d(TAG, "Might be, that there are no results in the first days, so check the remaining days (=DAYSOFF - "
							+ DISPO_MSG_MAX_DAYS_INTERVAL + " Days)");
					loadRemainingDispoMessages();
				}
				else
				{
					// A missing list with a zero page size but a non-zero total leads to no
					// action; any other missing list is retried later.
					if (dispoMsgResponseList == null && !"0".equals(responseSize))
					{
						doWait();
					}
				}
			}
		}
	}


	private void dispoMessagesFinished()
	{
		Log.d(TAG, "Finished receiving dispo messages");
		// The offset is reset before loadRemainingDispoMessages may start the next window.
		currentDispoMessageCount = 0;
		final AsyncDataAddDispoMessageTask addTask = new AsyncDataAddDispoMessageTask();
		loadRemainingDispoMessages();

		final List<DispoMessageResponse> _dispoMessages = new ArrayList<DispoMessageResponse>();
		// The buffer is copied and then cleared, so the background task works on its own list
		// while the next window fills the buffer.
		_dispoMessages.addAll(dispoMessages);
		dispoMessages.clear();
		Log.d(TAG, "Number of messages received for dispo " + currentInoid + " = " + _dispoMessages.size());

		if (! _dispoMessages.isEmpty())
		{
			// Callbacks fire here once before storing, and again from onPostExecute after the
			// messages are saved.
			notifyCallBacks();
			addTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _dispoMessages);
		}
	}


	/**
	 * Handle error response received: re-login on a 500 error and retry later
	 */
	@Override
	public void messageListErrorResponseReceived(final int errorCode, final SOAP11Fault soap11Fault,
			final SOAPException soapException)
	{
		Log.d(TAG, "messageListErrorResponseReceived - code " + errorCode);

		// re login user
		if (errorCode == ERROR_CODE)
		{
			// The relogin is triggered but not awaited; a retry is scheduled for every error code.
			FBUserManager.getInstance().relogin();
		}

		doWait();
	}


	private void notifyCallBacks()
	{
		if (! messageCallBacks.isEmpty())
		{
			for (final MessageCallback messageCallback : messageCallBacks)
			{
				messageCallback.dataReceived();
			}
		}
	}


	public static void addCallBack(final MessageCallback callback)
	{
		if (! messageCallBacks.contains(callback))
		{
			messageCallBacks.add(callback);
		}
	}


	public static void removeCallBack(final MessageCallback callback)
	{
		if (messageCallBacks.contains(callback))
		{
			messageCallBacks.remove(callback);
		}
	}

	class AsyncDataAddDispoMessageTask extends AsyncTask<List<DispoMessageResponse>, Void, Void>
	{
		// the start of the range this task stores, before the next chunk advances from
		private final Date start = from;

		@Override
		protected Void doInBackground(final List<DispoMessageResponse>... params)
		{
			// Runs off the main thread. It converts the responses and stores them only if a
			// vehicle with the current inoid exists; otherwise they are dropped.
			final List<Message> messageList = MessageService.convertDispoMessageList(params[0]);

			Log.d(TAG, "DispoMessages count: " + messageList.size() + " for vehicle with inoid: " + currentInoid);

			final Vehicle vehicle = VehicleService.getByInoid(currentInoid);

			if (vehicle != null)
			{
				MessageService.addMessagesForVehicle(messageList, vehicle, false, start);
			}

			return null;
		}


		@Override
		protected void onPostExecute(final Void result)
		{
			notifyCallBacks();
		}

	}


	private void loadRemainingDispoMessages()
	{
		// check if the selected time range is greater than the max interval allowed for the request
		if (timeRangeGreaterOneWeek(from))
		{
			// Example: a from ten days ago is more than a week old, so from moves to three days
			// ago and that window is requested. Three days ago is within a week, so the chain
			// stops there.
			final Calendar cal = new GregorianCalendar();
			cal.setTime(from);
			// the interval has to be equal or lower than the max. interval
			cal.add(Calendar.DAY_OF_YEAR, DISPO_MSG_MAX_DAYS_INTERVAL);
			from = cal.getTime();
			// load dispo messages again
			loadMessages(currentInoid, from);
		}
	}

	/**
	 * Check if the timespan is greater then max dispo message interval
	 * 
	 * @param start
	 *            the start of the time range
	 * @return true if start lies more than one week in the past
	 */
	private boolean timeRangeGreaterOneWeek(final Date start)
	{
		final Calendar calNow = new GregorianCalendar();

		final Calendar cal = new GregorianCalendar();
		cal.setTime(start);

		final long diffInItervalDays = calNow.getTimeInMillis() - cal.getTimeInMillis();
		// 1000 × 60 × 60 × 24 × 7 = 604,800,000 ms, which still fits in int before it is widened
		// to long.
		final long max = SECONDE * MINUTES * SECONDES * HOURS * DAYS;

		return (diffInItervalDays > max);
	}


	@Override
	public void retry()
	{
		// Repeats the last request unchanged, including the current page offset, so a wait resumes
		// at the page that failed.
		loadMessages(currentInoid, from);
	}


	private void doWait()
	{
		// The job pairs this loader with its inoid; the executor calls retry once the job has
		// waited more than 30 seconds.
		final LoadJob job = new LoadJob(this, currentInoid);
		DataLoaderJobExecutor.getInstance().haveToWait(job);
	}

}
