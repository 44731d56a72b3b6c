package com.norsalin.app.lite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.db.DBManager;
import com.norsalin.app.lite.db.DataLoader;
import com.norsalin.app.lite.db.DriverService;
import com.norsalin.app.lite.db.FleetService;
import com.norsalin.app.lite.db.LastPositionService;
import com.norsalin.app.lite.db.VehicleService;
import com.norsalin.app.lite.db.model.generated.Fleet;
import com.norsalin.app.lite.model.CurrentUser;
import com.norsalin.app.lite.model.FBFleet;
import com.norsalin.app.lite.model.FBLoginListener;
import com.norsalin.app.lite.model.FBUser;
import com.norsalin.app.lite.model.ServiceEndpoints;
import com.norsalin.app.lite.stub.device.AndroidKeyStoreProvider;
import com.norsalin.app.lite.util.FBUserManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.Security;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the server stand-in (one process per test run, on a free port) and the login and data load that the
 * start screen does, with the data file's fleet, users, vehicles and drivers.
 */
public final class TestFleet
{
	public static final String FLEET = "NECKARFLEET";
	public static final String USER = "dispo";
	public static final String PASSWORD = "dispo2026";
	/** without the TM3G and driver-analysis rights */
	public static final String LIMITED_USER = "planer";
	public static final String LIMITED_PASSWORD = "planer2026";
	public static final String[] VEHICLES = { "1001", "1002", "1003" };
	/** the vehicle with DispoPilot hardware (TM3G) */
	public static final String DISPOPILOT_VEHICLE = "1003";
	public static final String[] DRIVERS = { "DRV0001", "DRV0002", "DRV0003" };

	private static final String PORT_PROPERTY = "fleet.stub.port";

	private TestFleet()
	{
	}

	/** Starts the server stand-in once per run, points the app at it and opens the app's database. */
	public static void start() throws Exception
	{
		// Requests from an earlier test must finish before the app is pointed at the server again.
		quietDown();
		// The system property outlives a test in this JVM, so the server is started only once per
		// run.
		String port = System.getProperty(PORT_PROPERTY);
		if (port == null)
		{
			// Port 0 lets the server pick a free port, which it reports on its output.
			Process server = new ProcessBuilder("java", "-cp", "target/test-classes", "com.norsalin.app.lite.stub.server.SoapServer", "0")
					.redirectErrorStream(true).start();
			// Stops the server when the JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
			// Reading stops at READY, so the server must print its PORT line before READY.
			for (String line = out.readLine(); line != null && !line.startsWith("READY"); line = out.readLine())
			{
				if (line.startsWith("PORT "))
				{
					// Skips the five characters of "PORT ".
					port = line.substring(5).trim();
				}
			}
			System.setProperty(PORT_PROPERTY, port);
		}
		String serverUrl = "127.0.0.1:" + port;
		// Both the static endpoint and the manifest entry below must name the same server.
		ServiceEndpoints.currentBaseServerUrl = serverUrl;
		Application app = RuntimeEnvironment.getApplication();
		// the start screen reads the server from the manifest: this run's server is on another port
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("com.norsalin.fleetapp.serverurl", serverUrl);
		// Must be installed before DBManager.init, which reads the database key from the keystore.
		// Adding the provider again is a no-op.
		Security.addProvider(new AndroidKeyStoreProvider());
		DBManager.init(app);
		if (FBUserManager.hasValidSession())
		{
			// a user logged in by an earlier test of this run: each test starts logged out
			FBUserManager.getInstance().logout(app);
		}
	}

	/** Logs the user in as the login screen does and loads its rights and fleet as the start screen does. */
	public static void login(String user, String password)
	{
		// Arrays let the listener and lambdas hand values back to this method.
		final SOAPException[] failure = new SOAPException[1];
		FBUserManager.getInstance().login(new FBUser(user, password, FLEET), new FBLoginListener()
		{
			@Override
			public void loginResponseReceived(FBUser result)
			{
			}

			@Override
			public void loginFailureReceived(SOAP11Fault fault, SOAPException e)
			{
				failure[0] = e;
			}
		});
		// Also waits for the session of this user, so a login that has not arrived yet does not
		// count.
		waitFor(() -> failure[0] != null || FBUserManager.hasValidSession() && user.equals(FBUserManager.getCurrent().getName()));
		// Includes the failure in the message when the server rejected the login.
		assertTrue("login failed: " + failure[0], FBUserManager.hasValidSession());
		String sessionId = FBUserManager.getCurrent().getSessionId();
		// The first flag is for the rights, the second for the fleet data.
		final boolean[] received = new boolean[2];
		CurrentUser.getCurrentUser(sessionId, (id, rights) -> received[0] = true, "0");
		FBFleet fleet = new FBFleet(FBUserManager.getCurrent());
		FBFleet.setCurrentFleet(fleet);
		// Holds the success value, so a failed load leaves the flag false and the wait times out.
		fleet.getFleetData(sessionId, success -> received[1] = success);
		waitFor(() -> received[0] && received[1]);
		// The fleet is stored only after its data has loaded; loadFleet looks it up by name.
		FleetService.addFleet(fleet);
	}

	/** Loads the fleet's vehicles, drivers and last positions as the start screen does. */
	public static Fleet loadFleet()
	{
		// Expects login() to have stored the fleet first.
		final Fleet fleet = FleetService.getFleetByName(FLEET);
		new DataLoader().loadData();
		// Waits until the database holds as many vehicles, drivers and last positions as the
		// constants list.
		waitFor(() -> VehicleService.getVehicleCountForFleet(fleet.getId()) == VEHICLES.length
				&& DriverService.getDriverCount(fleet.getId()) == DRIVERS.length
				&& LastPositionService.getAll(fleet.getId()).size() == VEHICLES.length);
		return fleet;
	}

	/** Lets the requests started so far run out, so that they end in the test that started them. */
	public static void quietDown()
	{
		// The AsyncTask pool is cast so its active count and queue can be read.
		ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Gives up after 5 s, so a request that never ends cannot block the run.
		long end = System.currentTimeMillis() + 5000;
		// Runs at least once. sleep() always returns true and only adds a 20 ms pause between
		// checks.
		do
		{
			try
			{
				// An always-true condition runs the main looper once, delivering the answers that
				// are already waiting.
				waitFor(() -> true);
			}
			catch (RuntimeException earlierTest)
			{
				// an answer for an earlier test, whose database is closed
			}
		}
		while ((requests.getActiveCount() > 0 || requests.getQueue().size() > 0) && System.currentTimeMillis() < end && sleep());
	}

	private static boolean sleep()
	{
		try
		{
			Thread.sleep(20);
		}
		catch (InterruptedException e)
		{
			// An interrupted wait fails the test.
			throw new AssertionError(e);
		}
		return true;
	}

	/** Lets the main looper and the background threads run until the condition holds (fails after 20 s). */
	public static void waitFor(BooleanSupplier condition)
	{
		// A wait fails after 20 s.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			// The time is checked only while the condition is still false, so a condition that
			// already holds never fails.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Advances the paused looper's clock by 20 ms, running delayed tasks. The sleep then
			// gives the background threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			sleep();
		}
		// Runs whatever the last step posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
