/*
 * Checks SettingsActivity against the places other code reads: the shown cells, the default shared
 * preferences, SettingsHelper's period date and, after logout, the session, the database and
 * secure storage. setUp starts TestFleet and logs in. The first test also loads the fleet and
 * stores the credentials before building the screen, because the username and fleet cells are
 * filled from them. Its steps build on each other and end with logout, so they must stay in that
 * order.
 */
package com.norsalin.app.lite.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Switch;
import android.widget.TextView;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.TestFleet;
import com.norsalin.app.lite.db.FleetService;
import com.norsalin.app.lite.db.VehicleService;
import com.norsalin.app.lite.db.model.generated.Fleet;
import com.norsalin.app.lite.login.LoginActivity;
import com.norsalin.app.lite.util.FBUserManager;
import com.norsalin.app.lite.util.SecureStorage;
import com.norsalin.app.lite.util.SettingsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Milliseconds in one day, 86,400,000, used to check where the positions period starts.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Lets the requests this test started end before the next test. */
    @After
    public void tearDown() {
        TestFleet.quietDown();
    }

    @Before
    public void setUp() throws Exception {
        TestFleet.start();
        TestFleet.login(TestFleet.USER, TestFleet.PASSWORD);
    }

    /**
     * Reads the detail_value text inside a settings cell, the view that shows a setting's current
     * value.
     */
    private static String value(Activity activity, int cell) {
        return ((TextView) activity.findViewById(cell).findViewById(R.id.detail_value)).getText().toString();
    }

    @Test
    public void settingsAreStoredWhereTheScreensReadThemAndLogoutClearsAll() throws Exception {
        // Loaded here so the logout below can be seen removing the fleet's vehicles and the fleet
        // row.
        Fleet fleet = TestFleet.loadFleet();
        FBUserManager.storeCredentialsInSecureStorage(RuntimeEnvironment.getApplication(), TestFleet.USER, TestFleet.FLEET,
                TestFleet.PASSWORD);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The cells fill after the screen is built, so the test polls the username before reading
        // the other cells.
        TestFleet.waitFor(() -> value(settings, R.id.settings_username_cell).equals(TestFleet.USER));
        assertEquals(TestFleet.FLEET, value(settings, R.id.settings_fleetname_cell));
        // Before any choice is made, the positions period shows 3 days.
        assertEquals("3 days", value(settings, R.id.settings_period_positions_cell));

        // positions period: the fourth item of position_interval_array (7 days)
        settings.findViewById(R.id.settings_period_positions_cell).performClick();
        // clickOnItem is zero-based, so 3 picks the fourth entry and stores index 3.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("7 days", value(settings, R.id.settings_period_positions_cell));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // The default of 2 applies only when nothing is stored, so this passes only if the click
        // wrote 3.
        assertEquals(3, prefs.getInt("PREF_POS_INTERVAL_IDX", 2));
        long since = SettingsHelper.getInstance(settings).getDateFromSettings().getTime();
        // Index 3 gives now minus 7 days, i.e. 604,800,000 ms back; the one-minute tolerance
        // absorbs the time between the two clock reads.
        assertEquals(System.currentTimeMillis() - 7 * DAY, since, 60000);

        ((Switch) settings.findViewById(R.id.settings_autoload_switch_cell).findViewById(R.id.detail_switch)).performClick();
        // One click turns auto-load on, so the stored value must be true, not the false default
        // given here.
        assertTrue(prefs.getBoolean("PREF_AUTO_LOAD", false));

        settings.findViewById(R.id.settings_connectioncheck_cell).performClick();
        // With TestFleet running, the connection check shows the online text as the alert's
        // message.
        assertEquals(settings.getString(R.string.settings_online),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        settings.findViewById(R.id.settings_logout_cell).performClick();
        // Logout finishes the screen and sets LoginActivity.LOGOUT as its result code.
        assertTrue(settings.isFinishing());
        assertEquals((int) LoginActivity.LOGOUT, shadowOf(settings).getResultCode());
        assertNull(FBUserManager.getCurrent());
        // After logout no vehicle of the loaded fleet remains, and the fleet row itself is gone.
        assertEquals(0, VehicleService.getVehicleCountForFleet(fleet.getId()));
        assertNull(FleetService.getFleetByName(TestFleet.FLEET));
        SecureStorage storage = new SecureStorage(settings);
        // Cleared secure-storage keys read back as empty strings, not null.
        assertEquals("", storage.GetAsync("PREF_USER_ID"));
        assertEquals("", storage.GetAsync("PREF_PASSWORD"));
        assertEquals("", storage.GetAsync("PREF_FLEET_NAME"));
    }

    @Test
    public void backDoesNotReturnOk() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Unlike logout, back finishes the screen without RESULT_OK and leaves the session valid.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertFalse(shadowOf(settings).getResultCode() == Activity.RESULT_OK);
        assertTrue(FBUserManager.hasValidSession());
    }
}
