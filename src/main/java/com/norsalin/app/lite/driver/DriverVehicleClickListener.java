/*
 * Click handler that opens the vehicle screen from the given parent for the vehicle it was built
 * with, sending that vehicle under "extra_vehicle" together with a "VCF" extra of 1.
 */
package com.norsalin.app.lite.driver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.model.VehicleParcelable;
import com.norsalin.app.lite.vehicle.VehicleActivity;

final class DriverVehicleClickListener implements View.OnClickListener {
    final private Vehicle vehicle;
    final private Activity parent;

    public DriverVehicleClickListener(Activity parent, Vehicle vehicle) {
        this.vehicle = vehicle;
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(parent, VehicleActivity.class);
        intent.putExtra("VCF", 1);
        // Wrapping the entity in VehicleParcelable lets it travel inside the intent.
        intent.putExtra("extra_vehicle", new VehicleParcelable(vehicle));
        parent.startActivity(intent);
    }
}
