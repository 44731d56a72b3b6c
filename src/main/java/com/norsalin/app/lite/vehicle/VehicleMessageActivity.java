/*
 * Shows one vehicle message: whether it was sent from or to the vehicle, its text and, when
 * present, its sending time. The message comes from the "newMessageFormat" intent extra or else
 * from saved state, and it is saved again when state is stored. initLabels runs first, so when the
 * message or its time is missing the default header and a blank time stay on screen.
 */
package com.norsalin.app.lite.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.model.VehicleMessageParcelable;
import com.norsalin.app.lite.util.AbstractActionBarActivity;
import com.norsalin.app.lite.util.AnalyticsLogger;
import com.norsalin.app.lite.util.ConverterUtil;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * Activity to show all details of one vehicle message.
 */
public class VehicleMessageActivity extends AbstractActionBarActivity {

	/**
	 * Null when neither the intent nor saved state supplied one; the screen then keeps its default
	 * labels.
	 */
	private VehicleMessageParcelable message;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehiclemessage);
		initLabels();
		this.message = getIntent().getParcelableExtra("newMessageFormat");
		if (this.message == null && savedInstanceState != null) {
			this.message = savedInstanceState.getParcelable("newMessageFormat");
		}

		if (this.message != null) {
			// The from-vehicle flag is a string; only "true" in any letter case counts as sent
			// from the vehicle.
			if ("true".equalsIgnoreCase(this.message.getFromVehicle())) {
				this.setTitleInCell(R.id.msgMsgHeader, getString(R.string.msg_msg_header_from_vehicle));
			} else {
				this.setTitleInCell(R.id.msgMsgHeader, getString(R.string.msg_msg_header_to_vehicle));
			}

			final TextView messageTextCell = (TextView) findViewById(R.id.msgText);
			messageTextCell.setText(this.message.getMessageText());
			// isNumeric accepts an empty string, which Long.parseLong rejects
			if (StringUtils.isNotEmpty(this.message.getSentTime())
					&& StringUtils.isNumeric(this.message.getSentTime())) {
				// The sent time is read as milliseconds since the epoch, the unit Date takes.
				final Long time = Long.parseLong(this.message.getSentTime());
				this.setValueInCell(R.id.msgSentTime, ConverterUtil.formatUtcDate(new Date(time)));
			}
		}

		initActionBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsLogger.log("Enter TM2G/TM3G message detail page");
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		outState.putParcelable("newMessageFormat", this.message);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		switch (id) {
		// The action bar's home button closes this screen.
		case android.R.id.home:
			this.finish();
			return true;
		case R.id.action_info:
			final Intent intent = new Intent(this, InformationActivity.class);
			startActivity(intent);
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initLabels() {
		// The header starts as to-vehicle and onCreate switches it only for messages from the
		// vehicle.
		this.setTitleInCell(R.id.msgMsgHeader, getString(R.string.msg_msg_header_to_vehicle));
		this.setTitleInCell(R.id.msgSentTime, getString(R.string.label_sent_time));
		this.setValueInCell(R.id.msgSentTime, "");
	}

	@Override
	protected String getLogTag() {
		return this.getClass().getSimpleName();
	}

}
