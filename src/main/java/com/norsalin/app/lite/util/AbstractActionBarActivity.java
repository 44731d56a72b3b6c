package com.norsalin.app.lite.util;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.db.LastPositionService;
import com.norsalin.app.lite.db.model.generated.Driver;

/**
 * Base class for activities with an action bar, a progress bar and info cells.
 */
public abstract class AbstractActionBarActivity extends AppCompatActivity {

    // Value corresponding to the end of the red spectrum for PA_MASTER
    private static final int RED_LEVEL = 4;
    // Value corresponding to the end of the black spectrum for PA_MASTER
    private static final int GREEN_LEVEL = 8;
    // Value corresponding to the end of the red spectrum for PA_UNI
    private static final int RED_LEVEL_UNI = 71;
    // Value corresponding to the end of the black spectrum for PA_UNI
    private static final int GREEN_LEVEL_UNI = 86;
    private static final String PA_GREEN = "#0a7e3b";
    private static final String PA_RED = "#ff0303";

    protected ProgressBar progressBar;

    /**
     * Safe to call when the theme has no action bar: it then only logs, and up navigation stays
     * off.
     */
    protected void initActionBar() {
        // enable the home-as-up navigation in the ActionBar, if there is one
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            Log.d(getLogTag(), "ActionBar is null, don't initialize it");
        }
    }

    /**
     * make a particular view invisible
     * @param view the view to make invisible
     */
    private void makeInvisible(View view) {
        setVisibility(view, View.GONE);
    }

    /**
     * make a particular view visible
     * @param view the view to make visible
     */
    private void makeVisible(View view) {
        setVisibility(view, View.VISIBLE);
    }

    /**
     * A null view is ignored, so showing or hiding the progress bar does nothing when the layout
     * lacks one.
     */
    private void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected abstract String getLogTag();

    protected void hideProgressBar() {
        initProgressBar();
        makeInvisible(progressBar);
    }

    protected void showProgressBar() {
        initProgressBar();
        makeVisible(progressBar);
    }

    /**
     * The lookup result is cached in the field. If the layout has no loadingIndicator, the field
     * stays null and the lookup repeats on every show or hide call.
     */
    private void initProgressBar() {
        if(progressBar == null) {
            progressBar = (ProgressBar) findViewById(R.id.loadingIndicator);
        }
    }

    /**
     * get the info cell with the specified id
     * @param id the id of the info cell
     * @return the view with the specified id
     */
    protected View getCell(int id) {
        return findViewById(id);
    }

    /**
     * The cell must exist and contain a detail_title view, or this throws a NullPointerException.
     */
    protected void setTitleInCell(int id, String title) {
        View view = getCell(id);
        TextView titleTV = (TextView)view.findViewById(R.id.detail_title);
        titleTV.setText(title);
    }

    protected void setValueInCell(int id, String value) {
        View view = getCell(id);
        TextView valueTV = (TextView)view.findViewById(R.id.detail_value);
        valueTV.setText(value);
    }

    /**
     * The color stays on the view. A later setValueInCell call on the same cell keeps it.
     */
    protected void setValueInCellWithColor(int id, String value, int color) {
        View view = getCell(id);
        TextView valueTV = (TextView)view.findViewById(R.id.detail_value);
        valueTV.setTextColor(color);
        valueTV.setText(value);
    }

    /**
     * get the color for the specified numeric value of the PA attribute (from MASTER).
     * @param value the numeric value for PA
     * @return red below the red level, black below the green level, green otherwise
     */
    protected int getColorForPA(double value) {
        // Each lower bound is inclusive: 3.9 gives red, 4 gives black, 7.9 gives black, 8 gives
        // green. NaN fails both comparisons, so it gives green.
        int color;
        if (value < RED_LEVEL) {
            color = Color.parseColor(PA_RED);
        } else if (value < GREEN_LEVEL) {
            color = Color.BLACK;
        } else {
            color = Color.parseColor(PA_GREEN);
        }
        return color;
    }

    /**
     * get the color for the specified numeric value of the PA attribute (from UNI).
     * @param value the numeric value for PA
     * @return red below the red level, black below the green level, green otherwise
     */
    protected int getColorForPAUni(double value) {
        // The bounds are inclusive as for MASTER: 70.9 gives red, 71 gives black, 85.9 gives
        // black, 86 gives green.
        int color;
        if (value < RED_LEVEL_UNI) {
            color = Color.parseColor(PA_RED);
        } else if (value < GREEN_LEVEL_UNI) {
            color = Color.BLACK;
        } else {
            color = Color.parseColor(PA_GREEN);
        }
        return color;
    }

    protected void setDriverName(String vehicleInoid) {
        setTitleInCell(R.id.ea_driver_cell, getString(R.string.label_driver_name));

        // Shows "-" when no driver is found. Otherwise the name is "Last, First".
        Driver driver = LastPositionService.getDriverForVehicleInoid(vehicleInoid);
        String name = "-";
        if(driver != null) {
            name = driver.getLastName() + ", " + driver.getFirstName();
        }
        setValueInCell(R.id.ea_driver_cell, name);
    }
}
