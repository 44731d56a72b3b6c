/*
 * Waits for one DownloadManager download to finish and shows its progress in a horizontal progress
 * dialog. onPreExecute builds and shows the dialog on the UI thread. doInBackground polls the
 * download's row every half second and publishes downloaded and total byte counts, which
 * onProgressUpdate turns into a percentage. When polling ends, a successful download's local URI
 * is kept in a field. onPostExecute opens that URI through the activity only if the activity is
 * resumed and the dialog is still showing, then closes the dialog. Execute the task with the
 * download id as its first argument.
 */
package com.norsalin.app.lite.information;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.util.ResumableActivity;

/**
 * Polls the downloadmanager for a running download and displays its progress.
 * 
 */
class DownloadWaiterAsyncTask extends AsyncTask<Long, Integer, Boolean> {

	/**
	 * Delay between two status polls, in milliseconds.
	 */
	private static final int SLEEP_TIME = 500;
	/**
	 * Dialog maximum, so the dialog shows progress as a percentage from 0 to 100.
	 */
	private static final int MAX_PROGRESS = 100;
	private static final String TAG = DownloadWaiterAsyncTask.class
			.getSimpleName();

	private final ResumableActivity activity;
	private final String fileName;
	private ProgressDialog progressDialog;

	/** The local Uri (full path to file) of the downloaded file. */
	private Uri uriForDownloadedFile;

	public DownloadWaiterAsyncTask(
			final ResumableActivity informationActivityValue,
			final String fileNameValue) {
		this.activity = informationActivityValue;
		this.fileName = fileNameValue;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity.getActivity());
		progressDialog.setTitle(fileName);
		progressDialog.setMessage(activity.getString(R.string.loading));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		progressDialog.setMax(MAX_PROGRESS);
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(final Long... downloadId) {
		DownloadManager lDownloadManager = (DownloadManager) activity
				.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query lQuery = new DownloadManager.Query();
		// Only the first id passed to execute is queried; any further ids are ignored.
		lQuery.setFilterById(downloadId[0]);
		// Starting as pending makes the loop run at least once before any real status has been
		// read.
		int status = DownloadManager.STATUS_PENDING;

		// This first query only resolves the column indexes; its row is never read, and the cursor
		// is closed at the top of the first loop pass.
		Cursor lCursor = lDownloadManager.query(lQuery);
		int statusIndex = lCursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
		int fileSizeTotalIndex = lCursor
				.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
		int fileSizeDownloadedIndex = lCursor
				.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
		while ((DownloadManager.STATUS_SUCCESSFUL != status)
				&& (DownloadManager.STATUS_FAILED != status)) {
			try {
				Thread.sleep(SLEEP_TIME);
			} catch (InterruptedException e) {
				Log.v(TAG, "Thread.sleep interrupted.");
			}
			lCursor.close();
			lCursor = lDownloadManager.query(lQuery);
			// An empty result means the row is gone from the manager. The status cannot be
			// successful at this point, so after the break the task returns false.
			if (lCursor.getCount() > 0) {
				lCursor.moveToFirst();
				int dl_progress = lCursor.getInt(fileSizeDownloadedIndex);
				int totalSize = lCursor.getInt(fileSizeTotalIndex);
				publishProgress(dl_progress, totalSize);
				status = lCursor.getInt(statusIndex);
			} else {
				break;
			}
		}

		// The cursor still points at the row that reported success, so the local URI is read from
		// it before the final close.
		if (status == DownloadManager.STATUS_SUCCESSFUL) {
			String uriString = lCursor
					.getString(lCursor
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			if (uriForDownloadedFile == null) {
				uriForDownloadedFile = Uri.parse(uriString);
			}
		}

		lCursor.close();
		return (DownloadManager.STATUS_SUCCESSFUL == status);
	}

	@Override
	protected void onProgressUpdate(final Integer... values) {
		// Long arithmetic keeps the multiplication by 100 from overflowing int; for example,
		// 3,000,000 of 12,000,000 bytes gives 25. A total of zero, or the -1 the manager reports
		// while the size is unknown, shows 0.
		int lProgress = values[1] > 0 ? (int) ((long) values[0] * MAX_PROGRESS / values[1]) : 0;
		progressDialog.setProgress(lProgress);
	}

	@Override
	protected void onPostExecute(final Boolean success) {

		// Only start open via intent if activity is in resumed state.
		if (activity.isResumedStatus()) {
			// Backing out of the cancelable dialog hides it, so a cancelled wait never opens the
			// file even when the download succeeds.
			if (progressDialog != null && progressDialog.isShowing()) {
				if (success) {
					Log.d(TAG, "Successfully downloaded the file... open it from " + uriForDownloadedFile.getPath());
					activity.openFileByUri(uriForDownloadedFile);
				}
			}
		}
		// Dismissal is skipped once the host activity is destroyed, because its window is already
		// gone by then.
		if (progressDialog != null && progressDialog.isShowing() && !activity.getActivity().isDestroyed()) {
			progressDialog.dismiss();
			progressDialog.cancel();
		}

	}

}
