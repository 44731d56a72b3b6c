/*
 * Opens the vehicle screen when a view is clicked. The vehicle is looked up by the stored id at
 * click time, wrapped in a VehicleParcelable under the "extra_vehicle" extra, and the screen is
 * started from the given activity.
 */
package com.norsalin.app.lite.mapping;

import android.content.Intent;
import android.view.View;

import com.norsalin.app.lite.db.VehicleService;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.model.VehicleParcelable;
import com.norsalin.app.lite.util.AbstractActionBarActivity;
import com.norsalin.app.lite.vehicle.VehicleActivity;

public class VehicleClickListener implements View.OnClickListener {
    private final String vehId;
    private final AbstractActionBarActivity mappingActivity;

    public VehicleClickListener(AbstractActionBarActivity mappingActivity,
            String item) {
        this.vehId = item;
        this.mappingActivity = mappingActivity;

    }

    @Override
    public void onClick(View v) {
        // The lookup runs on each click, so the stored record as it is at that moment is passed
        // rather than one fetched at construction.
        Vehicle vehicle = VehicleService.getByInoid(vehId);

        Intent intent = new Intent(mappingActivity, VehicleActivity.class);
        intent.putExtra("extra_vehicle", new VehicleParcelable(vehicle));

        mappingActivity.startActivity(intent);
    }

}
