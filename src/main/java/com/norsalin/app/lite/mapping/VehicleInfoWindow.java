/*
 * Vehicle variant of the map info window: it tells the base class which layout and text view
 * inside its view to fill, and logs an analytics event each time the window is made visible.
 */
package com.norsalin.app.lite.mapping;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.util.AnalyticsLogger;

import org.osmdroid.views.MapView;

public class VehicleInfoWindow extends AbstractInfoWindow {
    public VehicleInfoWindow(int layoutResId, MapView mapView) {
        super(layoutResId, mapView);
    }

    @Override
    protected LinearLayout getLinearLayout() {
        return (LinearLayout) getView().findViewById(
                R.id.layout_vehicle_info);
    }

    @Override
    protected TextView getTextView() {
        return (TextView) getView().findViewById(R.id.vehicle_info);
    }

    @Override
    protected void setVisible() {
        // The base behaviour runs first, so the event is logged after the window is shown.
        super.setVisible();
        AnalyticsLogger.log("Open Vehicle info window on map");
    }
}
