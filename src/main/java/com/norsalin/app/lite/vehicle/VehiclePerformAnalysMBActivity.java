/*
 * Shows one vehicle's MB performance-analysis record. onCreate takes the vehicle from the
 * launching intent or from saved state, fills the fixed labels and starts loading.
 * getPerformanceAnalysisData either reuses a stored record that is newer than fifteen minutes or
 * asks PerformanceAnalysisDataLoader for one, which then reports back through the
 * PerformanceAnalysisMBCallback methods. dataReceived keeps the record in paMB, so a later
 * routeDataReceived call can reload the route from that same record.
 */
package com.norsalin.app.lite.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.db.PerformanceAnalysisDataLoader;
import com.norsalin.app.lite.db.PerformanceAnalysisMBCallback;
import com.norsalin.app.lite.db.PerformanceAnalysisMBService;
import com.norsalin.app.lite.db.VehiclePositionDataLoader;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisMB;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.model.VehicleParcelable;
import com.norsalin.app.lite.util.AbstractPositionListActionBarActivity;
import com.norsalin.app.lite.util.AnalyticsLogger;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class VehiclePerformAnalysMBActivity extends AbstractPositionListActionBarActivity implements
        PerformanceAnalysisMBCallback {

    private static final String TAG = VehiclePerformAnalysMBActivity.class.getSimpleName();

    /**
     * Holds the record last found in storage or passed to dataReceived; routeDataReceived reads it
     * when route data arrives.
     */
    private PerformanceAnalysisMB paMB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.performance_analysis_mb);
        setTitle(getTitle().toString() + " - " + getResources().getString(R.string.label_mb));
        initMbLabels();
        setLabels();

        // The intent extra wins over saved state: the saved bundle is read under the same key
        // "extra_vehicle" only when the intent carries no vehicle.
        vehicleParcelable = getIntent().getParcelableExtra("extra_vehicle");
        if (vehicleParcelable == null && savedInstanceState != null) {
            vehicleParcelable = savedInstanceState.getParcelable("extra_vehicle");
        }
        // Without a vehicle nothing is loaded and the action bar is not initialised, so only the
        // labels set above are shown.
        if (vehicleParcelable != null) {
            getVehicleFromDB(vehicleParcelable.getInoid());
            setBasicData();
            initActionBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsLogger.log("Enter MB Performance Coach page from Vehicle page");
    }

    private void setBasicData() {
        if (vehicle != null) {
            setTitleInCell(R.id.ea_vehicle_cell, getString(R.string.label_vehicle));
            setValueInCell(R.id.ea_vehicle_cell, vehicle.getVehiclenumber());
            setDriverName(vehicle.getInoid());
            // The progress bar stays visible until dataReceived hides it, either in this same call
            // chain when a record is cached or later through the loader callback.
            showProgressBar();
            getPerformanceAnalysisData();
        } else {
            Log.d(TAG, "ERROR unknown vehicle");
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    private void setLabels() {
        setTitleInCell(R.id.ea_general_Cell, getString(R.string.label_general));
        setTitleInCell(R.id.ea_drive_styl_grade_cell,getString(R.string.performAnalys_eval_drive_style_grade));
        setTitleInCell(R.id.ea_eval_degree_difficulty_cell, getString(R.string.performAnalys_eval_degree_difficulty));
    }

    private void getPerformanceAnalysisData() {
        // This is the freshness cutoff of now minus 15 minutes: at 10:30, only a stored record
        // newer than 10:15 is reused.
        Calendar cCal = new GregorianCalendar();
        cCal.add(Calendar.MINUTE, -15);
        paMB = PerformanceAnalysisMBService.getPaMBByVehicleGreaterDate(vehicle, cCal.getTime());
        if (paMB != null) {
            Log.d(TAG, "Got the pa data: " + paMB);
            Log.d(TAG, "Also load route data");
            // A cached record still needs its route positions, so they are requested for the
            // record's begin-to-end window before the screen is filled.
            VehiclePositionDataLoader loader = new VehiclePositionDataLoader(this);
            loader.loadRouteDatabyDate(vehicle, paMB.getBegin(), paMB.getEnd());
            dataReceived(paMB);
        } else {
            // When there is no fresh record, the loader receives this activity as its callback,
            // and the screen is filled when it calls dataReceived.
            new PerformanceAnalysisDataLoader(this).loadVehiclePaMB(vehicle);
        }
    }

    @Override
    public void dataReceived(PerformanceAnalysisMB mB) {
        paMB = mB;
        hideProgressBar();
        setMain(mB);
        setAverage(mB);
        setDriveStyle(mB);
        setDegree(mB);
        loadRouteData(mB);
    }

    @Override
    public void routeDataReceived() {
        Log.d(TAG, "Route data has been received");
        loadRouteData(paMB);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.info, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "Selected item " + item.getItemId());
        // Handle action bar item clicks here
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            Log.d(TAG,"android.R.id.home");
            finish();
            return true;
        } else if (itemId == R.id.action_info) {
            // action info
            startActivity(new Intent(this, InformationActivity.class));
            return true;
        } else if (haveRoute) {
            openVehicleRouteActivity();
            return super.onOptionsItemSelected(item);
        } else {
        	return false;
        }
    }


}
