/*
 * Tests the login screen with Robolectric against TestFleet. fillIn builds the activity and types
 * the fleet, user and password. A click on Login then either finishes the activity with LOGIN_OK,
 * or raises an alert dialog that clickLoginAndWaitForDialog waits for. The good path checks the
 * session in FBUserManager and the three credentials read back from SecureStorage. The failure
 * paths check the dialog's title or message and that the screen stays open.
 */
package com.norsalin.app.lite.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.TestFleet;
import com.norsalin.app.lite.util.FBUserManager;
import com.norsalin.app.lite.util.SecureStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Lets the requests this test started end before the next test. */
    @After
    public void tearDown() {
        TestFleet.quietDown();
    }

    @Before
    public void setUp() throws Exception {
        TestFleet.start();
    }

    /**
     * setup runs the activity through create, start and resume before the fields are filled, so
     * the edits reach whatever listeners the screen registered.
     */
    private static LoginActivity fillIn(String fleet, String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.fleetname)).setText(fleet);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        return login;
    }

    /**
     * The dialog appears only after an asynchronous step, so the helper polls and then returns the
     * newest dialog shown.
     */
    private static AlertDialog clickLoginAndWaitForDialog(LoginActivity login) {
        login.findViewById(R.id.login).performClick();
        TestFleet.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void goodLoginStoresTheCredentialsAndEndsWithLoginOk() throws Exception {
        LoginActivity login = fillIn(TestFleet.FLEET, TestFleet.USER, TestFleet.PASSWORD);
        assertTrue(login.findViewById(R.id.login).isEnabled());

        login.findViewById(R.id.login).performClick();
        // Finishing is the sign of a successful login, checked through the result code below.
        TestFleet.waitFor(login::isFinishing);
        assertEquals((int) LoginActivity.LOGIN_OK, shadowOf(login).getResultCode());
        assertTrue(FBUserManager.hasValidSession());
        SecureStorage storage = new SecureStorage(login);
        // The three credentials are stored under separate keys and read back with the same
        // SecureStorage.
        assertEquals(TestFleet.USER, storage.GetAsync("PREF_USER_ID"));
        assertEquals(TestFleet.PASSWORD, storage.GetAsync("PREF_PASSWORD"));
        assertEquals(TestFleet.FLEET, storage.GetAsync("PREF_FLEET_NAME"));
    }

    @Test
    public void wrongPasswordShowsLoginFailed() {
        LoginActivity login = fillIn(TestFleet.FLEET, TestFleet.USER, "wrong");
        AlertDialog dialog = clickLoginAndWaitForDialog(login);
        assertEquals(login.getString(R.string.login_failed), shadowOf(dialog).getTitle().toString());
        assertEquals(login.getString(R.string.main_activity_auth_failure_message), shadowOf(dialog).getMessage().toString());
        // On failure the screen stays open and no session exists.
        assertFalse(login.isFinishing());
        assertFalse(FBUserManager.hasValidSession());
    }

    @Test
    public void emptyFieldsClearIconAndOffline() {
        // the layout leaves Login enabled: a login with empty fields reaches the code's own check
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AlertDialog dialog = clickLoginAndWaitForDialog(login);
        assertEquals(login.getString(R.string.settings_data_not_complete_title), shadowOf(dialog).getTitle().toString());
        // The message names all three empty fields in their order on screen.
        assertEquals("Please fill in: Fleet name, User, Password", shadowOf(dialog).getMessage().toString());

        // after an edit Login is enabled only when all three fields are filled; the clear icon empties a field
        login = fillIn(TestFleet.FLEET, TestFleet.USER, TestFleet.PASSWORD);
        EditText user = login.findViewById(R.id.username);
        assertNotNull(user.getCompoundDrawables()[2]);
        long now = SystemClock.uptimeMillis();
        // getCompoundDrawables returns left, top, right, bottom, so [2] is the clear icon on the
        // right. A touch released one pixel inside the right edge lands on it.
        user.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, user.getRight() - 1, 1, 0));
        assertEquals("", user.getText().toString());
        // Once the field is empty its icon is removed, and with one field empty Login is disabled.
        assertEquals(null, user.getCompoundDrawables()[2]);
        assertFalse(login.findViewById(R.id.login).isEnabled());

        // offline: the no-network dialog
        login = fillIn(TestFleet.FLEET, TestFleet.USER, TestFleet.PASSWORD);
        ConnectivityManager cm = login.getSystemService(ConnectivityManager.class);
        // Without active network info the screen treats the device as offline and shows the
        // no-network dialog instead of logging in.
        shadowOf(cm).setActiveNetworkInfo(null);
        dialog = clickLoginAndWaitForDialog(login);
        assertEquals(login.getString(R.string.no_network_connection), shadowOf(dialog).getMessage().toString());
        assertFalse(login.isFinishing());
    }
}
