/*
 * Shows one vehicle's universal performance-analysis record next to its vehicle number and driver.
 * The vehicle comes from the intent or from saved state. A stored record newer than fifteen
 * minutes is shown at once; otherwise PerformanceAnalysisDataLoader fetches one and calls
 * dataReceived through PerformanceAnalysisUniCallback. dataReceived stores the record in paUni and
 * fills the period, moving time, distance and average cells with the private setMain and
 * setAverage. routeDataReceived later reloads route data from that stored record.
 */
package com.norsalin.app.lite.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.db.LastPositionService;
import com.norsalin.app.lite.db.PerformanceAnalysisDataLoader;
import com.norsalin.app.lite.db.PerformanceAnalysisUniCallback;
import com.norsalin.app.lite.db.PerformanceAnalysisUniService;
import com.norsalin.app.lite.db.model.generated.Driver;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisUni;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.model.VehicleParcelable;
import com.norsalin.app.lite.util.AbstractPositionListActionBarActivity;
import com.norsalin.app.lite.util.AnalyticsLogger;
import com.norsalin.app.lite.util.ConverterUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class VehiclePerformAnalysUniActivity extends AbstractPositionListActionBarActivity implements
        PerformanceAnalysisUniCallback {

    private static final String TAG = VehiclePerformAnalysUniActivity.class.getSimpleName();

    /**
     * Set by the storage lookup or by dataReceived, and reused by routeDataReceived.
     */
    private PerformanceAnalysisUni paUni;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.performance_analysis_uni);
        initUniLabels();
        setTitle(getTitle().toString() + " - " + getResources().getString(R.string.vehicle_universal));

        // The intent extra is read first, then the saved bundle under the same key; if neither has
        // a vehicle, all loading is skipped.
        vehicleParcelable = getIntent().getParcelableExtra("extra_vehicle");
        if (vehicleParcelable == null && savedInstanceState != null) {
            vehicleParcelable = savedInstanceState.getParcelable("extra_vehicle");
        }
        if (vehicleParcelable != null) {
            getVehicleFromDB(vehicleParcelable.getInoid());
            setBasicData();
        }
        // Called whether or not a vehicle was found, so the action bar is set up even when the
        // screen stays empty.
        initActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsLogger.log("Enter Universal Performance Coach page from Vehicle page");
    }

    private void setBasicData() {
        if (vehicle != null) {
            setTitleInCell(R.id.pauni_primary_name, getString(R.string.label_vehicle));
            setValueInCell(R.id.pauni_primary_name, vehicle.getVehiclenumber());
            setTitleInCell(R.id.pauni_secondary_name, getString(R.string.label_driver_name));
            setDriverName(vehicle.getInoid());
            showProgressBar();
            getPerformanceAnalysisData();
        } else {
            Log.d(TAG, "ERROR unknown vehicle");
        }
    }

    @Override
    protected void setDriverName(String vehicleInoid) {
        setTitleInCell(R.id.pauni_secondary_name, getString(R.string.label_driver_name));
        // The driver is looked up through LastPositionService by vehicle inoid. With no driver the
        // cell shows "-"; otherwise it shows "lastName, firstName".
        Driver driver = LastPositionService.getDriverForVehicleInoid(vehicleInoid);
        String name = "-";
        if (driver != null) {
            name = driver.getLastName()
                    + ", " + driver.getFirstName();
        }
        setValueInCell(R.id.pauni_secondary_name, name);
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

    private void getPerformanceAnalysisData() {
        Calendar cCal = new GregorianCalendar();
        // The reuse window is 15 minutes: a record dated after now minus 15 minutes is shown
        // without a new load.
        cCal.add(Calendar.MINUTE, -15);
        paUni = PerformanceAnalysisUniService.getPaUniByVehicleGreaterDate(vehicle, cCal.getTime());
        if (paUni != null) {
            // Unlike the MB screen, the cached path starts no separate route load here; the
            // loadRouteData call inside dataReceived is the only route request.
            dataReceived(paUni);
        } else {
            // On this asynchronous path, the progress bar shown by setBasicData stays visible
            // until the loader calls back into dataReceived.
            new PerformanceAnalysisDataLoader(this).loadVehiclePaUni(vehicle);
        }
    }


    @Override
    public void dataReceived(PerformanceAnalysisUni uni) {
        this.paUni = uni;
        hideProgressBar();
        setMain(uni);
        setAverage(uni);
        setRestPaUni(uni);
        loadRouteData(uni);
    }


    @Override
    public void routeDataReceived() {
        loadRouteData(paUni);
    }

    private void setMain(PerformanceAnalysisUni uni) {
        setTitleInCell(R.id.pauni_timeperiod, getString(R.string.label_timeperiod));
        // Begin and end go on two lines of one cell, each formatted by
        // getLocaleDateTimeWithoutDateIfToday.
        String time = ConverterUtil.getLocaleDateTimeWithoutDateIfToday(uni.getBegin())
                + "\n" + ConverterUtil.getLocaleDateTimeWithoutDateIfToday(uni.getEnd());
        setValueInCell(R.id.pauni_timeperiod, time);

        setTitleInCell(R.id.pauni_movetime, getString(R.string.performAnalys_moving_time));
        // getMovingTime is passed to convertSec2HHMMSS, so it is treated as a count of seconds.
        setValueInCell(R.id.pauni_movetime, ConverterUtil.convertSec2HHMMSS(uni.getMovingTime()));

        setTitleInCell(R.id.pauni_eval_dist, getString(R.string.performAnalys_eval_distance));
        // Total distance is passed with factor 0.001 before conversion to a whole number, whereas
        // the position screen passes 1.0 for its km value.
        setValueInCell(R.id.pauni_eval_dist, ConverterUtil.convertDouble2Int(uni.getTotalDistance(), 0.001));
    }

    private void setAverage(PerformanceAnalysisUni uni) {
        setTitleInCell(R.id.pauni_avg_total_consumption, getString(R.string.performAnalys_avg_total_consump));
        // Both consumption values are converted with factor 100.0 and a last argument of 1;
        // average speed uses its own converter, also with 1.
        setValueInCell(R.id.pauni_avg_total_consumption, ConverterUtil.convertDoubleWithFactor(uni.getAvgOverallConsumption(), 100.0, 1));
        setTitleInCell(R.id.pauni_avg_drive_consumption, getString(R.string.performAnalys_avg_drive_consump));
        setValueInCell(R.id.pauni_avg_drive_consumption, ConverterUtil.convertDoubleWithFactor(uni.getAvgDriveConsumption(), 100.0, 1));
        setTitleInCell(R.id.pauni_avg_speed, getString(R.string.performAnalys_avg_speed));
        setValueInCell(R.id.pauni_avg_speed, ConverterUtil.convertAverageSpeed(uni.getAvgSpeed(), 1));
    }


}
