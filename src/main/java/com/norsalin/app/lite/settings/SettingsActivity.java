/*
 * Settings screen built on data binding: the current user is bound to the layout, and each cell
 * gets its title in onCreate. Choices go to the default SharedPreferences at once. The three
 * period cells share initPeriodCell and store the index of the chosen array item, and the switch
 * stores the auto-refresh flag. The connection check shows a dialog. Logout calls FBUserManager,
 * sets LoginActivity.LOGOUT as the result and finishes.
 */
package com.norsalin.app.lite.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.databinding.ActivitySettingsBinding;
import com.norsalin.app.lite.databinding.DetailItemTimeChooseBinding;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.login.LoginActivity;
import com.norsalin.app.lite.util.AbstractActionBarActivity;
import com.norsalin.app.lite.util.FBUserManager;
import com.norsalin.app.lite.util.FBUtils;

/**
 * Settings: shows the logged-in user and fleet, lets the user choose the periods of the position and message lists
 * and of the auto-refresh, switch the auto-refresh on or off, check the connection and log out.
 * A logout ends the activity with {@link LoginActivity#LOGOUT}; leaving it any other way returns RESULT_CANCELED.
 */
public class SettingsActivity extends AbstractActionBarActivity {

    /**
     * Used in the log calls and returned by getLogTag.
     */
    private static final String TAG = SettingsActivity.class.getSimpleName();

    // keys of the default preferences, read by the list screens and the ViewRefresher
    private static final String PREF_POS_INTERVAL_IDX = "PREF_POS_INTERVAL_IDX";
    /**
     * Each period key holds an int index into its string array, not the period itself.
     */
    private static final String PREF_MSG_INTERVAL_IDX = "PREF_MSG_INTERVAL_IDX";
    private static final String PREF_UPD_INTERVAL_IDX = "PREF_UPD_INTERVAL_IDX";
    /**
     * Boolean flag that stays false until the switch is first used.
     */
    private static final String PREF_AUTO_LOAD = "PREF_AUTO_LOAD";
    /**
     * Used when nothing is stored yet, so the third array item is shown and preselected.
     */
    private static final int DEFAULT_INDEX = 2;

    /**
     * Set in onCreate and used by all the cell setup below.
     */
    private ActivitySettingsBinding mBinding;
    /**
     * The app-wide default preferences; every change here is written with apply.
     */
    private SharedPreferences mPreferences;

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_settings);
        // The layout reads the logged-in user for the username and fleet name cells.
        mBinding.setUser(FBUserManager.getCurrent());
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        initActionBar();

        // The plain cells only get their titles here; the period cells get theirs in
        // initPeriodCell.
        mBinding.settingsLoginSectionCell.detailTitle.setText(R.string.settings_section_login);
        mBinding.settingsUsernameCell.detailTitle.setText(R.string.settings_username);
        mBinding.settingsFleetnameCell.detailTitle.setText(R.string.settings_fleetname);
        mBinding.settingsLogoutCell.detailTitle.setText(R.string.settings_logout);
        mBinding.settingsTimeperiodsSectionCell.detailTitle.setText(R.string.settings_section_timeperiods);
        mBinding.settingsMiscellaneousSectionCell.detailTitle.setText(R.string.settings_section_miscellaneous);
        mBinding.settingsAutoloadSwitchCell.detailTitle.setText(R.string.settings_autoload);
        mBinding.settingsConnectioncheckCell.detailTitle.setText(R.string.settings_connectioncheck);

        initPeriodCell(mBinding.settingsPeriodPositionsCell, R.string.settings_period_positions,
                R.array.position_interval_array, R.string.settings_unit_days, PREF_POS_INTERVAL_IDX);
        initPeriodCell(mBinding.settingsPeriodMessagesCell, R.string.settings_period_messages,
                R.array.message_interval_array, R.string.settings_unit_days, PREF_MSG_INTERVAL_IDX);
        initPeriodCell(mBinding.settingsUpdatePeriodCell, R.string.settings_update_period,
                R.array.update_interval_array, R.string.settings_unit_minutes, PREF_UPD_INTERVAL_IDX);

        // The switch starts from the stored flag; the listener is set afterwards, so this initial
        // setChecked writes nothing.
        mBinding.settingsAutoloadSwitchCell.detailSwitch.setChecked(mPreferences.getBoolean(PREF_AUTO_LOAD, false));
        mBinding.settingsAutoloadSwitchCell.detailSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Log.d(TAG, "Auto-load " + isChecked);
                        // apply writes asynchronously, without blocking the UI thread.
                        mPreferences.edit().putBoolean(PREF_AUTO_LOAD, isChecked).apply();
                    }
                });

        mBinding.settingsConnectioncheckCell.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the ConnectivityManager about the active network; no request is sent.
                boolean online = FBUtils.checkOnline(SettingsActivity.this);
                Log.d(TAG, "Connection check: online " + online);
                // The OK button has no listener, so it only closes the dialog.
                new AlertDialog.Builder(SettingsActivity.this)
                        .setMessage(online ? R.string.settings_online : R.string.no_network_connection)
                        .setPositiveButton(R.string.ok, null)
                        .create().show();
            }
        });

        mBinding.settingsLogoutCell.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Logout");
                // The result is set before finish, so the caller gets LOGOUT; any other exit
                // leaves the default RESULT_CANCELED.
                new FBUserManager().logout(SettingsActivity.this);
                setResult(LoginActivity.LOGOUT);
                finish();
            }
        });
    }

    /**
     * Shows the chosen item of an interval array in the cell; a click on the cell lets the user choose another one,
     * which is stored with putInt as the index into the array.
     */
    private void initPeriodCell(final DetailItemTimeChooseBinding cell, final int titleId, final int arrayId,
                                final int unitId, final String prefKey) {
        // The raw values of the array, such as the numbers of days or minutes.
        final String[] items = getResources().getStringArray(arrayId);
        final String[] labels = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // Each item is the format argument of the unit string, so labels[i] belongs to
            // items[i], and index i is what gets stored.
            labels[i] = getString(unitId, items[i]);
        }
        cell.detailTitle.setText(titleId);
        // Shows the stored index, or DEFAULT_INDEX 2 (the third label) when nothing has been
        // chosen yet.
        cell.detailValue.setText(labels[mPreferences.getInt(prefKey, DEFAULT_INDEX)]);

        cell.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SettingsActivity.this)
                        .setTitle(titleId)
                        .setSingleChoiceItems(labels, mPreferences.getInt(prefKey, DEFAULT_INDEX),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d(TAG, prefKey + " = " + which);
                                        // Stores the position, so reordering the array changes the
                                        // meaning of saved values.
                                        mPreferences.edit().putInt(prefKey, which).apply();
                                        cell.detailValue.setText(labels[which]);
                                        // Choosing an item closes the dialog at once; there is no
                                        // confirm button.
                                        dialog.dismiss();
                                    }
                                })
                        .create().show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass menu is built first, then the info item is added.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen like back, and action_info opens the information screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_info:
                startActivity(new Intent(this, InformationActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
