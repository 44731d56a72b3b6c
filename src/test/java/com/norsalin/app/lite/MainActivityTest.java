/*
 * Robolectric tests of MainActivity's start flow against the TestFleet fixture, started before
 * each test and quieted after it. One test checks that the consent and login screens open without
 * consent. Another drives a LoginActivity from the intent MainActivity requested, passes its
 * result back and waits for the dashboard counts. A third stores credentials first and checks that
 * the dashboard fills without a login screen.
 */
package com.norsalin.app.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norsalin.app.lite.consent.ConsentActivity;
import com.norsalin.app.lite.login.LoginActivity;
import com.norsalin.app.lite.model.FleetParcelable;
import com.norsalin.app.lite.util.FBUserManager;
import com.norsalin.app.lite.util.UserConsentmentManager;
import com.norsalin.app.lite.vehicle.VehicleListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The start: consent, login or relogin, and the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/** Lets the requests this test started end before the next test. */
	@After
	public void tearDown()
	{
		// Lets background requests end, so they don't reach into the next test.
		TestFleet.quietDown();
	}

	@Before
	public void setUp() throws Exception
	{
		// Each test begins with a fresh TestFleet.
		TestFleet.start();
	}

	@Test
	public void withoutConsentTheConsentScreenOpens()
	{
		// setup runs create, start and resume, so the start logic has already fired.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		List<String> started = new ArrayList<>();
		// Drains the queue of started activities, because their order is not asserted.
		for (Intent intent = shadowOf(main).getNextStartedActivity(); intent != null; intent = shadowOf(main).getNextStartedActivity())
		{
			started.add(intent.getComponent().getClassName());
		}
		// Without stored consent both the consent and the login screens are started.
		assertTrue(started.contains(ConsentActivity.class.getName()));
		assertTrue(started.contains(LoginActivity.class.getName()));
	}

	@Test
	public void loginFromTheStartFillsTheDashboard_andTheVehicleTileOpensTheList()
	{
		// With consent stored, the first thing MainActivity starts is the login screen for a
		// result.
		new UserConsentmentManager(RuntimeEnvironment.getApplication()).consentCurrentVersion();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.REQUEST_CODE_LOGIN, login.requestCode);

		// The login activity is built from the exact intent MainActivity sent.
		LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		((EditText) loginActivity.findViewById(R.id.fleetname)).setText(TestFleet.FLEET);
		((EditText) loginActivity.findViewById(R.id.username)).setText(TestFleet.USER);
		((EditText) loginActivity.findViewById(R.id.password)).setText(TestFleet.PASSWORD);
		loginActivity.findViewById(R.id.login).performClick();
		// The login runs asynchronously; finishing marks that it is done.
		TestFleet.waitFor(loginActivity::isFinishing);
		// Robolectric does not send the result back by itself, so it is handed to MainActivity
		// here.
		shadowOf(main).receiveResult(login.intent, shadowOf(loginActivity).getResultCode(), null);

		// Waits until the vehicle and driver widgets both show 3, the amounts the fixture fleet
		// yields.
		TestFleet.waitFor(() -> "3".equals(amount(main, R.id.vehicleWidget)) && "3".equals(amount(main, R.id.driverButton)));
		main.findViewById(R.id.vehicleWidget).performClick();
		Intent vehicles = shadowOf(main).getNextStartedActivity();
		assertEquals(VehicleListActivity.class.getName(), vehicles.getComponent().getClassName());
		// The vehicle list gets the fleet under the "FLEET" extra, with the logged-in fleet's
		// name.
		assertEquals(TestFleet.FLEET, ((FleetParcelable) vehicles.getParcelableExtra("FLEET")).getName());
	}

	@Test
	public void storedCredentialsLogInAgainWithoutTheLoginScreen()
	{
		new UserConsentmentManager(RuntimeEnvironment.getApplication()).consentCurrentVersion();
		// Stored credentials before startup let MainActivity log in again by itself.
		FBUserManager.storeCredentialsInSecureStorage(RuntimeEnvironment.getApplication(), TestFleet.USER, TestFleet.FLEET, TestFleet.PASSWORD);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		TestFleet.waitFor(() -> "3".equals(amount(main, R.id.vehicleWidget)));
		assertTrue(FBUserManager.hasValidSession());
		// No activity was started for a result, so the login screen never opened.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	/**
	 * Reads the count text inside the given dashboard widget.
	 */
	private static String amount(MainActivity main, int widget)
	{
		return ((TextView) main.findViewById(widget).findViewById(R.id.textAmount)).getText().toString();
	}
}
