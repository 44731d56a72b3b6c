/*
 * Shows the details of a single vehicle position passed in as a VehiclePosParcelable under the
 * extra "position": vehicle, timestamp, longitude, latitude, position text, km and GPS state.
 * Labels and blank values are written first and then overwritten with the parcel's values when the
 * parcel is present. The options menu offers back navigation and the information screen.
 */
package com.norsalin.app.lite.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.model.VehiclePosParcelable;
import com.norsalin.app.lite.util.AbstractActionBarActivity;
import com.norsalin.app.lite.util.AnalyticsLogger;
import com.norsalin.app.lite.util.ConverterUtil;

public class VehiclePosActivity extends AbstractActionBarActivity {

    private static final String TAG = VehiclePosActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehiclepos);
        // Every cell gets its title and an empty value before the parcel is read, so a missing
        // extra leaves a labelled but blank screen.
        initLabels();
        VehiclePosParcelable vpParcelable = getIntent().getParcelableExtra("position");
        if (vpParcelable != null) {
            setValueInCell(R.id.posVehicleName, vpParcelable.getVehicle());
            // The timestamp is formatted for the device locale, with this activity passed as the
            // context.
            setValueInCell(R.id.posTimestamp, ConverterUtil.getLocaleDateTime(this, vpParcelable.getDate()));
            setValueInCell(R.id.posLongitude, vpParcelable.getLon());
            setValueInCell(R.id.posLatitude, vpParcelable.getLat());
            setValueInCell(R.id.posPos, vpParcelable.getPos());
            // Km goes through convertDouble2Int with factor 1.0, while the other values are shown
            // as the parcel returns them.
            setValueInCell(R.id.posKm, ConverterUtil.convertDouble2Int(vpParcelable.getKm(), 1.0));
            setValueInCell(R.id.posGpsStatus, vpParcelable.getGpsState());
        }
        // Runs even when no position was passed.
        initActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsLogger.log("Enter Position detail page");
    }

    private void initLabels() {
        setTitleInCell(R.id.posVehicleName, getString(R.string.label_vehicle));
        setValueInCell(R.id.posVehicleName, "");
        setTitleInCell(R.id.posTimestamp, getString(R.string.label_timestamp));
        setValueInCell(R.id.posTimestamp, "");
        setTitleInCell(R.id.posLongitude, getString(R.string.label_longitude));
        setValueInCell(R.id.posLongitude, "");
        setTitleInCell(R.id.posLatitude, getString(R.string.label_latitude));
        setValueInCell(R.id.posLatitude, "");
        setTitleInCell(R.id.posPos, getString(R.string.label_position));
        setValueInCell(R.id.posPos, "");
        setTitleInCell(R.id.posKm, getString(R.string.label_km));
        setValueInCell(R.id.posKm, "");
        setTitleInCell(R.id.posGpsStatus, getString(R.string.label_gps));
        setValueInCell(R.id.posGpsStatus, "");
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here
        int itemId = item.getItemId();
        // Home finishes this activity, which leaves this screen.
        if (itemId == android.R.id.home) {
            Log.d(TAG,"android.R.id.home");
            finish();
            return true;
        } else if (itemId == R.id.action_info) {
            // action info
            startActivity(new Intent(this, InformationActivity.class));
            return true;
        }

        // Unlike the performance screens, items not handled above are always passed to the
        // superclass instead of returning false.
        return super.onOptionsItemSelected(item);
    }
}
