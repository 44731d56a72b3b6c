package com.norsalin.app.lite.driver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norsalin.app.lite.model.DriverParcelable;

/**
* 
* Class to implement the onclick listener for the <br>
* driver detail layout.
* Uses the information passed in the constructor to go to<br>
* the right details page for the clicked driver.
* 
*/
final class DriverClickListener implements View.OnClickListener {
	private final Class<? extends Activity> clazz;
	private final Activity parent;
	private final DriverParcelable driver;

	public DriverClickListener(Activity parent,
							 DriverParcelable driver, final Class<? extends Activity> clazz) {
		this.clazz = clazz;
		this.parent = parent;
		this.driver = driver;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(parent, clazz);
		// This is the same key DriverActivity reads as its second choice and uses in its saved
		// state. The driver may be null if the listener was created without one.
		intent.putExtra("intent_extra_driver", driver);
		parent.startActivity(intent);

	}
}
