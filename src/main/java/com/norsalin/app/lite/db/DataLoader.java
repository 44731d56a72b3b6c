/*
 * Triggers reloading of vehicles, drivers and last positions for the logged-in user, at most once
 * per 30 minutes. loadData returns at once when there is no current user. It starts a background
 * poll when the session is not yet valid, and otherwise goes straight to the threshold check. The
 * last-position loader reports back through lastPositionListComplete, which stores the list under
 * the current fleet.
 */
package com.norsalin.app.lite.db;

import android.os.AsyncTask;
import android.util.Log;

import com.norsalin.app.lite.model.FBFleet;
import com.norsalin.app.lite.model.GetLastPositionResponse;
import com.norsalin.app.lite.util.FBUserManager;

import java.util.List;

/**
 * Loads vehicles, drivers and last positions of the users current fleet. Do
 * only load data after at least 30 minutes
 */
public class DataLoader
{
	private static final int	RELOAD_THRESHOLD_MINUTES	= 30;
	private static final String	TAG	= DataLoader.class.getSimpleName();

	/**
	 * Time in ms when the last reload started. It is 0 at first and after resetLastReload, so the
	 * next threshold check passes.
	 */
	private long			lastReload;

	public void loadData()
	{
		if (FBUserManager.getCurrent() != null)
		{
			if (!FBUserManager.hasValidSession())
			{
				Log.d(TAG, "User is not logged in... wait for login");
				new WaitForLoginAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else
			{
				loadDataForLoggedInUserAfterThreshold();
			}
		}
	}

	private class WaitForLoginAsyncTask extends AsyncTask<Void, Void, Void>
	{
		private final static int ONE_SECOND = 1000;

		@Override
		protected Void doInBackground(Void... params)
		{
			// Polls once a second until both a valid session and a current fleet exist. An
			// interrupt is only logged and the loop goes on.
			while (!FBUserManager.hasValidSession() || FBFleet.getCurrentFleet() == null)
			{
				try
				{
					Thread.sleep(ONE_SECOND);
				}
				catch (final InterruptedException e)
				{
					Log.d(TAG, "InterruptedException");
				}
			}

			return null;
		}


		@Override
		protected void onPostExecute(Void result)
		{
			loadDataForLoggedInUserAfterThreshold();
		}

	}


	private void loadDataForLoggedInUserAfterThreshold()
	{
		final long currentTime = System.currentTimeMillis();

		if (FBUserManager.hasValidSession())
		{
			// only reload with a RELOAD_THRESHOLD_MINUTES treshold
			if ((lastReload + RELOAD_THRESHOLD_MINUTES * 60 * 1000) < currentTime)
			{
				// Example: a reload at 1,000,000 ms blocks further reloads until the clock passes
				// 1,000,000 + 1,800,000 = 2,800,000 ms.
				Log.d(TAG, "Time since last reload is greater than th\u00f6reshold of " + RELOAD_THRESHOLD_MINUTES
						+ " minutes");
				loadVehicleList();
				loadDriverList();
				loadLastPositionList();

				// The stamp is the time this check started and is set once the three loaders are
				// started, not when their data arrives.
				lastReload = currentTime;
			}
			else
			{
				Log.d(TAG, "Last reload was within threshold of " + RELOAD_THRESHOLD_MINUTES + " minutes: "
						+ lastReload);
			}
		}
		else
		{
			Log.d(TAG, "User is not logged in yet");
		}
	}


	/**
	 * Reset the last reload time stamp so now the data will be reloaded
	 */
	public void resetLastReload()
	{
		Log.d(TAG, "Resetting lastreload timestamp");
		lastReload = 0;
	}


	private void loadLastPositionList()
	{
		new LastPositionDataLoader(this).loadData();
	}


	private void loadVehicleList()
	{
		new VehicleDataLoader().loadData();
	}


	private void loadDriverList()
	{
		new DriverDataLoader().loadData();
	}


	public void lastPositionListComplete(List<GetLastPositionResponse> currentPositionList)
	{
		Log.d(TAG, "Received last position list of size " + currentPositionList.size());
		// The fleet is looked up by the current fleet name at the moment the list arrives.
		LastPositionService.addLastPositions(currentPositionList,
				FleetService.getFleetByName(FBFleet.getCurrentFleetName()));
	}

}
