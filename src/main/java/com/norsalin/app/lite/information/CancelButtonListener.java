/*
 * Dialog click listener whose only effect is a debug log line; it ignores both the dialog and the
 * clicked button index.
 */
package com.norsalin.app.lite.information;

import android.content.DialogInterface;
import android.util.Log;

class CancelButtonListener implements DialogInterface.OnClickListener {

	private static final String TAG = CancelButtonListener.class
			.getSimpleName();

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		Log.d(TAG, "Abbrechen gedrückt... tue nichts!");

	}
}
