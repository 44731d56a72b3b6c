package com.norsalin.app.lite.information;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.norsalin.app.lite.R;

/**
 * This small helper class downloads files.
 */
class DownloadHelper {

	private static final String TAG = DownloadHelper.class.getSimpleName();

	private final Context context;

	/**
	 * The context resolves the app name, the app-specific download directory and the download
	 * service, so it must stay valid while downloads are started.
	 */
	public DownloadHelper(final Context context) {
		this.context = context;
	}

	/**
	 * Start downloading data from the backend.
	 * 
	 * @param urlAddress
	 *            The URL address to get data from.
	 * @param fileName
	 *            The file name for the data to store locally.
	 * @return The downloadId which identifies the download. Can be used to
	 *         poll/query the status of the download.
	 */
	public long startFileDownload(final String urlAddress,
			final String fileName) {
		Log.d(TAG, "Downloading file " + urlAddress);
		Uri lTargetURL = Uri.parse(urlAddress);
		DownloadManager.Request lDownloadReq = new DownloadManager.Request(
				lTargetURL);
		lDownloadReq.setDescription(context.getString(R.string.app_name));
		lDownloadReq.setTitle(fileName);
		lDownloadReq.allowScanningByMediaScanner();
		// The system notification stays visible after the download completes.
		lDownloadReq
				.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		Log.d(TAG, "File path to store the download: "
				+ Environment.DIRECTORY_DOWNLOADS + "/" + fileName);
		// Stores under the app's own external files dir, so FileUtil.createExternalFileUrl with
		// the same file name points at the result.
		lDownloadReq.setDestinationInExternalFilesDir(context,
				Environment.DIRECTORY_DOWNLOADS, fileName);
		DownloadManager lDownloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		return lDownloadManager.enqueue(lDownloadReq);
	}

	/**
	 * Check if the system has a downloadmanager.
	 * 
	 * @param context
	 *            A context to access packagemanager from.
	 * @return True if a downloadmanager is available, else false.
	 */
	public static boolean isDownloadManagerAvailable(final Context context) {
		// A DownloadManager counts as available only if some activity resolves the download list
		// intent.
		Intent i = new Intent("android.intent.action.VIEW_DOWNLOADS");
		return !context.getPackageManager()
				.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY)
				.isEmpty();
	}
}
