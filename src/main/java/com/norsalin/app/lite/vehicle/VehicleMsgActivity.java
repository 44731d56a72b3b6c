/*
 * Shows the details of one vehicle message passed in as a VehicleMsgParcelable under the key
 * "message", and keeps it across recreation through saved state. All cells first get their labels
 * and empty values. The ones the message supports are then filled in: the direction header, text,
 * type, formatted timestamps, confirmation state and vehicle id. The driver id and vehicle time
 * are shown only for messages that came from the vehicle.
 */
package com.norsalin.app.lite.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.model.MessageResponse;
import com.norsalin.app.lite.model.VehicleMsgParcelable;
import com.norsalin.app.lite.util.AbstractActionBarActivity;
import com.norsalin.app.lite.util.AnalyticsLogger;
import com.norsalin.app.lite.util.ConverterUtil;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * An activity representing a single vehicle message detail screen.
 */
public class VehicleMsgActivity extends AbstractActionBarActivity {
    /**
     * Null when neither the intent nor saved state carries one; the cells then keep the empty
     * values from initLabels.
     */
    private VehicleMsgParcelable message;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehiclemsg);

        // Runs before the message is read so every cell has a label and an empty value even when
        // fields are skipped below.
        initLabels();
        message = this.getIntent().getParcelableExtra("message");
        if (message == null && savedInstanceState != null) {
            message = savedInstanceState.getParcelable("message");
        }

        if (message != null) {
            // The vehicle-message flag is a string; only "true" in any letter case selects the
            // from-vehicle header, and anything else, null included, keeps the to-vehicle header.
            if ("true".equalsIgnoreCase(message.getVehicleMessage())) {
                setTitleInCell(R.id.msgMsgHeader, getString(R.string.msg_msg_header_from_vehicle));
            } else {
                setTitleInCell(R.id.msgMsgHeader, getString(R.string.msg_msg_header_to_vehicle));
            }

            final TextView text = (TextView) findViewById(R.id.msgText);
            text.setText(message.getFreetextMsg());

            setValueInCell(R.id.msgType, message.getMessageType());

            // Timestamps arrive as strings of milliseconds since the epoch; a non-numeric value
            // leaves the cell empty.
            if (StringUtils.isNumeric(message.getServerTimestamp())) {
                final Long time = Long.parseLong(message.getServerTimestamp());
                setValueInCell(R.id.msgServerTime, ConverterUtil.formatUtcDate(new Date(time)));
            }

            // Boolean.valueOf uses the same case-insensitive "true" test as the header check
            // above, so the header and these extra cells always agree.
            final boolean isVehicleMessage = Boolean.valueOf(message.getVehicleMessage());
            if (isVehicleMessage) {
                setValueInCell(R.id.msgDriverID, message.getDriverId());

                if (StringUtils.isNumeric(message.getVehicleTimestamp())) {
                    final Long time = Long.parseLong(message.getVehicleTimestamp());
                    setValueInCell(R.id.msgVehicleTime, ConverterUtil.formatUtcDate(new Date(time)));
                }
            }

            // Empty for a null confirmation and the unknown label for any unmatched value; see
            // mapConfirmationMessage.
            setValueInCell(R.id.msgConfirmation, mapConfirmationMessage(message.getConfirmation()));
            setValueInCell(R.id.msgVehicleID, message.getVehicleId());
        }
        initActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsLogger.log("Enter TM2G message detail page");
    }

    @Override
    protected void onSaveInstanceState(final Bundle savedInstanceState) {
        savedInstanceState.putParcelable("message", message);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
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

    /**
     * Sets the titles of all cells and clears their values.
     */
    private void initLabels() {
        setTitleInCell(R.id.msgMsgHeader, getString(R.string.msg_msg_header_to_vehicle));
        setTitleInCell(R.id.msgType, getString(R.string.label_type));
        setValueInCell(R.id.msgType, "");

        setTitleInCell(R.id.msgServerTime, getString(R.string.label_server_time));
        setValueInCell(R.id.msgServerTime, "");

        setTitleInCell(R.id.msgVehicleTime, getString(R.string.label_vehicle_time));
        setValueInCell(R.id.msgVehicleTime, "");

        setTitleInCell(R.id.msgConfirmation, getString(R.string.label_confirmation));
        setValueInCell(R.id.msgConfirmation, "");

        setTitleInCell(R.id.msgDriverID, getString(R.string.label_driver_id));
        setValueInCell(R.id.msgDriverID, "");

        setTitleInCell(R.id.msgVehicleID, getString(R.string.label_vehicle_id));
        setValueInCell(R.id.msgVehicleID, "");
    }

    /**
     * Compares the raw value to the enum names RECEIVED, SENT and SENDING exactly, case included.
     * For example "SENT" gives the sent label, while "sent" or any other value gives the unknown
     * label.
     */
    private String mapConfirmationMessage(final String type) {
        if (type == null) {
            return "";
        }
        String msgType = getString(R.string.default_value_unknown);
        if (type.equals(MessageResponse.ConfirmationType.RECEIVED.name())) {
            msgType = getString(R.string.MESSAGE_RECEIVED);
        } else if (type.equals(MessageResponse.ConfirmationType.SENT.name())) {
            msgType = getString(R.string.MESSAGE_SENT);
        } else if (type.equals(MessageResponse.ConfirmationType.SENDING.name())) {
            msgType = getString(R.string.MESSAGE_SENDING);
        }

        return msgType;
    }

    @Override
    protected String getLogTag() {
        // Uses the runtime class name, so a subclass would log under its own name.
        return getClass().getSimpleName();
    }
}
