/*
 * Opens the fleet map the way a user would and checks what it shows. setUp gives consent, stores a
 * login and builds MainActivity. It waits until the mapping button has a listener and at least six
 * partner overlay items are loaded, clicks the button, and builds MappingActivity from the intent
 * that click started. The tests read the map's overlays and compare them with the stored vehicles,
 * last positions and service partners: trucks() finds the vehicle overlay by its type and
 * partners() takes the first overlay. tap() projects a geo point to pixels and sends a down and an
 * up event, so the map's own tap handling runs.
 */
package com.norsalin.app.lite.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.norsalin.app.lite.MainActivity;
import com.norsalin.app.lite.R;
import com.norsalin.app.lite.TestFleet;
import com.norsalin.app.lite.db.LastPositionService;
import com.norsalin.app.lite.db.VehicleService;
import com.norsalin.app.lite.db.model.generated.LastPosition;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.mapping.util.MapHelper;
import com.norsalin.app.lite.model.FBServiceProvider;
import com.norsalin.app.lite.model.VehicleParcelable;
import com.norsalin.app.lite.util.FBServiceProviderManager;
import com.norsalin.app.lite.util.FBUserManager;
import com.norsalin.app.lite.util.UserConsentmentManager;
import com.norsalin.app.lite.vehicle.VehicleActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.config.Configuration;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fleet map opened from the start screen on the server stand-in's fleet, with the service partners of the shipped asset. */
@RunWith(RobolectricTestRunner.class)
public class MappingActivityTest
{
	/**
	 * Built in setUp from the intent that the start screen's mapping button fires, so every test
	 * sees the map as a user would open it.
	 */
	private MappingActivity activity;
	/**
	 * The activity's MapView; every overlay lookup and pixel projection below goes through it.
	 */
	private MapView map;

	/** Lets the requests this test started end before the next test. */
	@After
	public void tearDown()
	{
		TestFleet.quietDown();
	}

	@Before
	public void setUp() throws Exception
	{
		// Runs first, so TestFleet is in place before MainActivity is built and starts loading.
		TestFleet.start();
		Application app = RuntimeEnvironment.getApplication();
		// the start: consent given, the stored login is renewed and the fleet loaded; the start loads the partners once a run
		new UserConsentmentManager(app).consentCurrentVersion();
		// Must come before buildActivity, because setup() runs onCreate at once and the login has
		// to be in secure storage by then.
		FBUserManager.storeCredentialsInSecureStorage(app, TestFleet.USER, TestFleet.FLEET, TestFleet.PASSWORD);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Both conditions must hold before the click: the mapping button has a listener and
		// FBServiceProviderManager holds six or more partner overlay items.
		TestFleet.waitFor(() -> main.findViewById(R.id.mappingButton).hasOnClickListeners() && FBServiceProviderManager.getOverlayList().size() >= 6);
		main.findViewById(R.id.mappingButton).performClick();
		// Robolectric does not launch started activities by itself, so the intent is taken from
		// main's shadow and built by hand, keeping any extras the button set.
		activity = Robolectric.buildActivity(MappingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		map = activity.getMapView();
		// The vehicle overlay appears only after loading, so setUp polls until trucks() finds it
		// instead of reading the overlays at once.
		TestFleet.waitFor(() -> trucks() != null);
		// each partner once, also where an earlier test of this run went through the start
		assertEquals(6, partners().size());
	}

	/**
	 * Returns the first overlay that is a MapHelper.VehicleOverlay, or null while none is on the
	 * map; the refresh test compares the returned object by identity.
	 */
	private ItemizedIconOverlay<OverlayItem> trucks()
	{
		for (Overlay overlay : map.getOverlays())
		{
			if (overlay instanceof MapHelper.VehicleOverlay)
			{
				return (MapHelper.VehicleOverlay) overlay;
			}
		}
		return null;
	}

	/**
	 * Takes the overlay at index 0 as the partners' overlay; the cast to
	 * ItemizedIconOverlay<OverlayItem> is unchecked, hence the annotation.
	 */
	@SuppressWarnings("unchecked")
	private ItemizedIconOverlay<OverlayItem> partners()
	{
		return (ItemizedIconOverlay<OverlayItem>) map.getOverlays().get(0);
	}

	/** Taps the map dy pixels below the point (a partner's pin stands above its point), as a finger would. */
	private void tap(IGeoPoint point, int dy)
	{
		Point p = map.getProjection().toPixels(point, null);
		// Pixel y grows downward, so a positive dy moves the touch lower on screen; the partner
		// test passes -10 to hit a pin that is drawn above its point.
		p.y += dy;
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		// The up event is stamped 50 ms after the down, well inside a tap and short of a long
		// press.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		// Advancing the main looper by 500 ms lets the posted tap handling run, along with any
		// activity start or view change it causes, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void mapHoldsEachTruckAtItsLastPositionAndThePartners()
	{
		ItemizedIconOverlay<OverlayItem> trucks = trucks();
		// One overlay item per vehicle in TestFleet.VEHICLES, so a missing or doubled truck fails
		// here.
		assertEquals(TestFleet.VEHICLES.length, trucks.size());
		for (int i = 0; i < trucks.size(); i++)
		{
			OverlayItem item = trucks.getItem(i);
			// The item's uid is the vehicle's inoid, which ties each pin to its stored Vehicle and
			// LastPosition.
			Vehicle vehicle = VehicleService.getByInoid(item.getUid());
			LastPosition last = LastPositionService.getLastPositionByInoid(item.getUid());
			// The title joins the vehicle number and the registration with a slash, e.g. Truck 2
			// and S-NF 102 give Truck 2/S-NF 102.
			assertEquals(vehicle.getVehiclenumber() + "/" + vehicle.getRegistration(), item.getTitle());
			// Positions are stored as strings, so they are parsed and compared within 1e-6
			// degrees.
			assertEquals(Double.parseDouble(last.getLatitude()), item.getPoint().getLatitude(), 1e-6);
			assertEquals(Double.parseDouble(last.getLongitude()), item.getPoint().getLongitude(), 1e-6);
			// zoomed to the fleet: every truck on the screen
			Point p = map.getProjection().toPixels(item.getPoint(), null);
			// The bounds are inclusive, so a pin exactly on a screen edge still counts as on
			// screen.
			assertTrue(p.x >= 0 && p.x <= map.getWidth() && p.y >= 0 && p.y <= map.getHeight());
		}
		// The partner items keep a fixed order, so the item at index 4 is checked by its title.
		assertEquals("Reifen Boeblingen - Tyres", partners().getItem(4).getTitle());
	}

	@Test
	public void tileCacheHoldsTheDownloadedTiles()
	{
		// a map tile is some ten kilobytes: the cache keeps the tiles of many screens before it trims
		assertTrue(Configuration.getInstance().getTileFileSystemCacheTrimBytes() >= 1024 * 1024);
		// osmdroid trims the file cache back to the trim size once the cache passes the max size,
		// so the max must be the larger of the two.
		assertTrue(Configuration.getInstance().getTileFileSystemCacheMaxBytes() > Configuration.getInstance().getTileFileSystemCacheTrimBytes());
	}

	@Test
	public void tappingATruckOpensItsVehicle()
	{
		// Index 1 picks a truck other than the first, so the test proves the tap resolves the pin
		// under the finger.
		OverlayItem truck = trucks().getItem(1);
		// dy of 0: a truck is tapped right on its point.
		tap(truck.getPoint(), 0);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VehicleActivity.class.getName(), intent.getComponent().getClassName());
		// The vehicle travels to VehicleActivity as a VehicleParcelable under extra_vehicle,
		// carrying the tapped item's uid as its inoid.
		assertEquals(truck.getUid(), ((VehicleParcelable) intent.getParcelableExtra("extra_vehicle")).getInoid());
	}

	@Test
	public void partnersAddressItemStartsTheNavigation()
	{
		OverlayItem partner = partners().getItem(0);
		// The provider is looked up by the item's uid for the name that the navigation URI must
		// carry.
		FBServiceProvider provider = FBServiceProviderManager.getById(partner.getUid());
		// Zooming in to 16 and centring on the partner puts its pin in the middle of the screen,
		// so the tap lands on it.
		map.getController().setZoom(16.0);
		map.getController().setCenter(partner.getPoint());
		tap(partner.getPoint(), -10);

		// The tap opens an info view inside the map, and its serviceprovider_info text is the
		// partner's title.
		assertEquals(partner.getTitle(), ((android.widget.TextView) map.findViewById(R.id.serviceprovider_info)).getText());
		map.findViewById(R.id.serviceprovider_address).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The geo URI puts the coordinates in q and the URL-encoded provider name in parentheses;
		// Uri.encode turns a space into %20, so a name A B appears as A%20B.
		assertEquals("geo:0,0?q=48.7712,9.2465 (" + Uri.encode(provider.getName()) + ")", intent.getData().toString());
	}

	@Test
	public void refreshReplacesTheTrucks()
	{
		// Kept for an identity check: the refresh counts as done once trucks() returns a different
		// overlay object.
		ItemizedIconOverlay<OverlayItem> before = trucks();
		activity.refreshFBDataNow();
		TestFleet.waitFor(() -> trucks() != before);

		// Exactly two overlays after the refresh, the partners and the new trucks; three would
		// mean the old vehicle overlay stayed.
		assertEquals(2, map.getOverlays().size());
		assertEquals(TestFleet.VEHICLES.length, trucks().size());
	}
}
