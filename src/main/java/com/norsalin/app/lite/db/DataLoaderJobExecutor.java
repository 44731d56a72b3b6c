/*
 * Retries data loaders that had to back off. haveToWait records a LoadJob with the time it was
 * added and schedules a one-second Handler tick. On each tick checkJobs calls retry on every job
 * older than 30 seconds, removes those jobs, stops when none remain and schedules the next tick.
 * Adding, running and clearing jobs happen under the static MONITOR.
 */
package com.norsalin.app.lite.db;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DataLoaderJobExecutor
{
	private static final String							TAG				= DataLoaderJobExecutor.class
																				.getSimpleName();

	private static final long							THRESHOLD		= 30 * 1000;
	/**
	 * Maps each waiting job to the time it was first added; a job already present keeps its
	 * original time when added again.
	 */
	private static final Map<LoadJob, Long>				LOAD_JOBS		= new HashMap<LoadJob, Long>();
	private static final DataLoaderJobExecutor			INSTANCE		= new DataLoaderJobExecutor();

	private static final Object							MONITOR			= new Object();
	private boolean										doStop;

	private final RefreshHandler						refreshHandler	= new RefreshHandler();


	public static DataLoaderJobExecutor getInstance()
	{
		return INSTANCE;
	}

	
	private DataLoaderJobExecutor()
	{
	}

	private void checkJobs()
	{
		final Set<Map.Entry<LoadJob, Long>> jobs = LOAD_JOBS.entrySet();
		Log.d(TAG, "Checking for jobs: " + jobs.size());

		final long now = System.currentTimeMillis();

		final List<LoadJob> removedAL = new ArrayList<LoadJob>();
		synchronized (MONITOR)
		{
			for (final Map.Entry<LoadJob, Long> entry : jobs)
			{
				// Example: a job added at t=0 is skipped on the ticks up to 30 s and retried on
				// the first tick where more than 30,000 ms have passed.
				if ((now - entry.getValue()) > THRESHOLD)
				{
					Log.d(TAG, "Have to execute load job " + entry.getKey().getLoader().getClass().getSimpleName());
					entry.getKey().getLoader().retry();
					removedAL.add(entry.getKey());
				}
				else
				{
					Log.d(TAG, "Have a job which is too young");
				}
			}
			if (! removedAL.isEmpty())
			{
				Log.d(TAG, "Remove '" + removedAL.size() + "' jobs as they have been executed");
				// Removal happens after the loop so the entry set is not changed while it is being
				// iterated.
				for (final LoadJob loadJob : removedAL)
				{
					LOAD_JOBS.remove(loadJob);
				}
			}
			
			if (LOAD_JOBS.isEmpty())
			{
				stopExecutor();
			}
		}
		// Schedules the next tick; waitAndStartExecutor schedules nothing when no jobs remain or
		// the executor was stopped.
		refreshHandler.waitAndStartExecutor();
	}


	public void haveToWait(final LoadJob job)
	{
		synchronized (MONITOR)
		{
			Log.d(TAG, "Have to wait, so add job " + job);
			if (! LOAD_JOBS.containsKey(job))
			{
				Log.d(TAG, "Did not have job... add it");
				LOAD_JOBS.put(job, System.currentTimeMillis());
			}
			start();
		}
	}


	public void stopExecutor()
	{
		doStop = true;
	}

	public boolean isStopped()
	{
		return doStop;
	}

	public void clearJobs()
	{
		synchronized (MONITOR)
		{
			LOAD_JOBS.clear();
		}
	}

	public void start()
	{
		doStop = false;
		refreshHandler.waitAndStartExecutor();
	}

	/**
	 * Created without a Looper, so ticks run on the Looper of the thread that first loads this
	 * class.
	 */
	private static class RefreshHandler extends Handler
	{
		private static final int	DELAY	= 1 * 1000;


		@Override
		public void handleMessage(final Message msg)
		{
			INSTANCE.checkJobs();
		}


		public void waitAndStartExecutor()
		{
			// Dropping any pending tick first keeps at most one check queued, even when start and
			// checkJobs both schedule.
			removeMessages(0);
			if (! LOAD_JOBS.isEmpty() && ! INSTANCE.isStopped())
			{
				sendMessageDelayed(obtainMessage(0), DELAY);
			}
			else
			{
				Log.d(TAG, "Will not run now");
			}
		}
	}

}
