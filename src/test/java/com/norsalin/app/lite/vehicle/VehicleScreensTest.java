/*
 * Runs the vehicle screens end to end after TestFleet logs in and loads the fleet: the vehicle
 * list and its search, the detail screen and the screens it links to, position lists and routes,
 * both kinds of message list with their send screens, and the performance analyses. Each activity
 * is built with Robolectric from the intent the previous screen started, through next(), so extras
 * pass along as they would on a device. Background loads are awaited with TestFleet.waitFor on a
 * visible condition, not a fixed sleep.
 */
package com.norsalin.app.lite.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.TestFleet;
import com.norsalin.app.lite.db.MessageService;
import com.norsalin.app.lite.db.PerformanceAnalysisMBService;
import com.norsalin.app.lite.db.VehicleMessageDataLoader;
import com.norsalin.app.lite.db.VehiclePositionService;
import com.norsalin.app.lite.db.VehicleService;
import com.norsalin.app.lite.db.model.generated.Fleet;
import com.norsalin.app.lite.db.model.generated.VehiclePosition;
import com.norsalin.app.lite.driver.DriverActivity;
import com.norsalin.app.lite.model.FleetParcelable;
import com.norsalin.app.lite.model.VehicleParcelable;
import com.norsalin.app.lite.util.AbstractPositionListActionBarActivity;
import com.norsalin.app.lite.util.FBUserManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The vehicle screens on the server stand-in's fleet, after the login and data load of the start screen. */
@RunWith(RobolectricTestRunner.class)
public class VehicleScreensTest
{
	/**
	 * The fleet loaded in setUp; the list tests pass it as a FleetParcelable under the FLEET
	 * extra.
	 */
	private Fleet fleet;

	/** Lets the requests this test started end before the next test. */
	@After
	public void tearDown()
	{
		TestFleet.quietDown();
	}

	@Before
	public void setUp() throws Exception
	{
		// start, login and loadFleet in this order, so every test begins with a session and a
		// stored fleet.
		TestFleet.start();
		TestFleet.login(TestFleet.USER, TestFleet.PASSWORD);
		fleet = TestFleet.loadFleet();
	}

	/**
	 * Text of a cell's detail_value child, the view that shows the cell's value.
	 */
	public static String value(Activity a, int cell)
	{
		return ((TextView) a.findViewById(cell).findViewById(R.id.detail_value)).getText().toString();
	}

	/**
	 * True only for VISIBLE; GONE and INVISIBLE both count as hidden.
	 */
	public static boolean shown(Activity a, int cell)
	{
		return a.findViewById(cell).getVisibility() == View.VISIBLE;
	}

	/** Starts the activity the given one started last, as the phone would. */
	public static <T extends Activity> T next(Activity from, Class<T> expected)
	{
		// getNextStartedActivity removes the intent it returns, so the next call returns the one
		// started after it, or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if the screen started a different activity than expected.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	public static MenuBuilder menu(Activity a)
	{
		// A fresh MenuBuilder filled by the activity's own onCreateOptionsMenu gives the tests
		// items to find and select without an action bar.
		MenuBuilder menu = new MenuBuilder(a);
		a.onCreateOptionsMenu(menu);
		return menu;
	}

	static VehicleActivity vehicle(String inoid)
	{
		// Builds the detail screen straight from the stored vehicle, passed as a VehicleParcelable
		// under extra_vehicle, the same extra the list click sends.
		Intent intent = new Intent().putExtra("extra_vehicle", new VehicleParcelable(VehicleService.getByInoid(inoid)));
		return Robolectric.buildActivity(VehicleActivity.class, intent).setup().get();
	}

	@Test
	public void listShowsTheFleetsVehiclesAndSearchNarrowsIt()
	{
		Intent intent = new Intent().putExtra("FLEET", new FleetParcelable(fleet));
		VehicleListActivity list = Robolectric.buildActivity(VehicleListActivity.class, intent).setup().get();
		ListView listView = list.findViewById(android.R.id.list);
		// The adapter fills after loading, so the count is polled until the fleet's three vehicles
		// are listed.
		TestFleet.waitFor(() -> listView.getAdapter().getCount() == 3);
		// The title ends with the row count in parentheses.
		assertTrue(list.getTitle().toString().endsWith(" (3)"));
		assertEquals("Truck 1", ((VehicleListAdapter) listView.getAdapter()).getItem(0).getVehiclenumber());

		SearchView search = (SearchView) menu(list).findItem(R.id.action_search).getActionView();
		// The query is lower case while the vehicle number is Truck 2, so the search ignores case.
		search.setQuery("truck 2", false);
		TestFleet.waitFor(() -> listView.getAdapter().getCount() == 1);
		// A row view is built from the adapter to read the name and licence texts as drawn.
		View row = listView.getAdapter().getView(0, null, listView);
		assertEquals("Truck 2", ((TextView) row.findViewById(R.id.vehicle_name)).getText().toString());
		assertEquals("S-NF 102", ((TextView) row.findViewById(R.id.vehicle_license)).getText().toString());

		// Row 0 of the filtered list must open inoid 1002, so the click resolves against the
		// filtered rows, not the full list.
		listView.performItemClick(row, 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(VehicleActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", ((VehicleParcelable) detail.getParcelableExtra("extra_vehicle")).getInoid());
	}

	/** Leaves the list while it waits for the fleet's entities, loads them meanwhile and returns to the list. */
	public static void leaveWhileWaitingAndReturn(ActivityController<?> list)
	{
		// Pausing and stopping leaves the screen while its wait for the fleet's entities is still
		// running.
		list.pause().stop();
		// the wait notices the left screen after its 2 s sleep
		long end = System.currentTimeMillis() + 3000;
		TestFleet.waitFor(() -> System.currentTimeMillis() > end);
		TestFleet.loadFleet();
		// Restarting and resuming must fetch the vehicles again on its own.
		list.restart().resume();
	}

	@Test
	public void listLeftWhileWaitingForTheVehiclesShowsThemOnReturn()
	{
		// Removing every vehicle first makes the list start waiting with nothing to show.
		VehicleService.removeAll();
		Intent intent = new Intent().putExtra("FLEET", new FleetParcelable(fleet));
		ActivityController<VehicleListActivity> list = Robolectric.buildActivity(VehicleListActivity.class, intent).setup();
		leaveWhileWaitingAndReturn(list);
		ListView listView = list.get().findViewById(android.R.id.list);
		// All three rows must appear after the return.
		TestFleet.waitFor(() -> listView.getAdapter().getCount() == 3);
	}

	@Test
	public void detailShowsTheVehicleAndOnlyTheLinksTheUserMayUse()
	{
		VehicleActivity detail = vehicle("1002");
		assertEquals("Truck 2", value(detail, R.id.vehicle_name_cell));
		assertEquals("S-NF 102", value(detail, R.id.vehicle_reg_cell));
		assertEquals("Beispiel, Erika", value(detail, R.id.vehicle_driver_cell));
		assertEquals("Telematikplattform/FMS", ((TextView) detail.findViewById(R.id.vehicle_hardware1_cell)).getText().toString());
		// The analysis section, both analysis links and the positions link must all be VISIBLE for
		// this user and vehicle.
		assertTrue(shown(detail, R.id.vehicle_pa_section_cell) && shown(detail, R.id.vehicle_pa_mb_cell)
				&& shown(detail, R.id.vehicle_pa_uni_cell) && shown(detail, R.id.vehicle_positions_cell));
		detail.findViewById(R.id.vehicle_driver_cell).performClick();
		// The driver cell opens DriverActivity for the vehicle's driver, whose ID cell reads 502.
		DriverActivity driver = next(detail, DriverActivity.class);
		assertEquals("502", value(driver, R.id.driverDriverID));
		// TM3G and text service user, vehicle without DispoPilot: the text service messages that the screen loads
		assertTrue(shown(detail, R.id.vehicle_messages_cell));
		detail.findViewById(R.id.vehicle_messages_cell).performClick();
		assertEquals(VehicleMsgListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// The vehicle in TestFleet.DISPOPILOT_VEHICLE has a second hardware entry, and its
		// messages cell opens VehicleMessageListActivity instead.
		VehicleActivity dispoPilot = vehicle(TestFleet.DISPOPILOT_VEHICLE);
		assertEquals("DispoPilotGuide2", ((TextView) dispoPilot.findViewById(R.id.vehicle_hardware2_cell)).getText().toString());
		dispoPilot.findViewById(R.id.vehicle_messages_cell).performClick();
		assertEquals(VehicleMessageListActivity.class.getName(), shadowOf(dispoPilot).getNextStartedActivity().getComponent().getClassName());

		// without TM3G the text service messages are offered for any vehicle
		TestFleet.login(TestFleet.LIMITED_USER, TestFleet.LIMITED_PASSWORD);
		// The detail screen is built anew after the second login, so its links follow the new
		// user's rights.
		VehicleActivity limited = vehicle("1002");
		limited.findViewById(R.id.vehicle_messages_cell).performClick();
		assertEquals(VehicleMsgListActivity.class.getName(), shadowOf(limited).getNextStartedActivity().getComponent().getClassName());
	}

	static List<Marker> markers(MapView map)
	{
		// Only Marker overlays count; the route's Polyline and any other overlay are left out.
		return map.getOverlays().stream().filter(o -> o instanceof Marker).map(o -> (Marker) o).collect(Collectors.toList());
	}

	/** The texts of a message list's rows, as shown. */
	static List<String> texts(ListView listView)
	{
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++)
		{
			// Each row is built fresh from the adapter and msgText is read as drawn, so shortened
			// texts show as shortened.
			texts.add(((TextView) listView.getAdapter().getView(i, null, listView).findViewById(R.id.msgText)).getText().toString());
		}
		return texts;
	}

	static String dialogMessage()
	{
		// Message of the latest AlertDialog, used for the warnings the send screens show.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void positionsOfThePeriodNewestFirstWithDetailAndRoute() throws Exception
	{
		VehicleActivity detail = vehicle("1002");
		detail.findViewById(R.id.vehicle_positions_cell).performClick();
		VehiclePosListActivity list = next(detail, VehiclePosListActivity.class);
		ListView listView = list.findViewById(android.R.id.list);
		// the stand-in has a position every 2 minutes over 4 hours: 51, more than one page of the service
		TestFleet.waitFor(() -> listView.getAdapter().getCount() == 51);
		assertTrue(list.getTitle().toString().endsWith(" (51)"));
		VehiclePosition newest = (VehiclePosition) listView.getAdapter().getItem(0);
		// Newest first: row 0's timestamp is after row 1's.
		assertTrue(newest.getVehTimestamp().after(((VehiclePosition) listView.getAdapter().getItem(1)).getVehTimestamp()));

		// Opening row 0 shows the newest position, so the detail fields must match it.
		listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
		VehiclePosActivity position = next(list, VehiclePosActivity.class);
		assertEquals("Truck 2", value(position, R.id.posVehicleName));
		assertEquals(newest.getPosText(), value(position, R.id.posPos));
		assertEquals(newest.getLatitude(), value(position, R.id.posLatitude));

		MenuBuilder menu = menu(list);
		assertTrue(menu.findItem(R.id.action_route).isVisible());
		// The route item is selected through the activity's handler, as a tap in the action bar
		// would select it.
		list.onOptionsItemSelected(menu.findItem(R.id.action_route));
		VehicleRouteActivity route = next(list, VehicleRouteActivity.class);
		MapView map = route.getMapView();
		// One marker per listed position, 51, and a single polyline for the track.
		TestFleet.waitFor(() -> markers(map).size() == 51);
		assertEquals(1, map.getOverlays().stream().filter(o -> o instanceof Polyline).count());

		// a tap on a marker opens the position's info window on the map
		Marker marker = markers(map).get(50);
		// The click listener is read by reflection from Marker's private mOnMarkerClickListener
		// field and called directly, which skips finding the marker's pixels on screen.
		Field listener = Marker.class.getDeclaredField("mOnMarkerClickListener");
		listener.setAccessible(true);
		((Marker.OnMarkerClickListener) listener.get(marker)).onMarkerClick(marker, map);
		TextView info = map.findViewById(R.id.pos_info);
		assertTrue(info.getText().toString().endsWith(newest.getPosText()));
		assertEquals("Truck 2", ((TextView) map.findViewById(R.id.vehicle_name)).getText().toString());

		// the refresh replaces the route
		route.refreshFBDataNow();
		// After the refresh the info view is gone, and 51 markers come back.
		TestFleet.waitFor(() -> map.findViewById(R.id.pos_info) == null);
		TestFleet.waitFor(() -> markers(map).size() == 51);
		// 52 overlays, the 51 markers and one polyline, so the old route was replaced and not
		// added to.
		assertEquals(52, map.getOverlays().size());
	}

	@Test
	public void textServiceMessagesListDetailAndSend()
	{
		TestFleet.login(TestFleet.LIMITED_USER, TestFleet.LIMITED_PASSWORD);
		VehicleActivity detail = vehicle("1002");
		detail.findViewById(R.id.vehicle_messages_cell).performClick();
		VehicleMsgListActivity list = next(detail, VehicleMsgListActivity.class);
		ListView listView = list.findViewById(android.R.id.list);
		// both directions, newest first (other tests may have sent more texts to the stand-in)
		TestFleet.waitFor(() -> texts(listView).containsAll(List.of("Next stop Osterburken, gate 2", "Empties picked up",
				"Pick up empties in Heilbronn")));
		List<String> texts = texts(listView);
		// Kept to check that one row is added after the send.
		int shown = texts.size();
		int newest = texts.indexOf("Next stop Osterburken, gate 2");
		// The strict order of the three indexes proves newest first across both directions.
		assertTrue(newest < texts.indexOf("Empties picked up") && texts.indexOf("Empties picked up") < texts.indexOf("Pick up empties in Heilbronn"));

		// Opening the newest text shows its detail, whose confirmation cell reads the sending
		// text.
		listView.performItemClick(listView.getAdapter().getView(newest, null, listView), newest, newest);
		VehicleMsgActivity message = next(list, VehicleMsgActivity.class);
		assertEquals("Next stop Osterburken, gate 2", ((TextView) message.findViewById(R.id.msgText)).getText().toString());
		assertEquals(message.getString(R.string.MESSAGE_SENDING), value(message, R.id.msgConfirmation));

		list.onOptionsItemSelected(menu(list).findItem(R.id.action_newmsg));
		// The new-message screen is started for a result; the intent is kept so the result can be
		// handed back below.
		Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
		VehicleMsgSendActivity send = Robolectric.buildActivity(VehicleMsgSendActivity.class, request).setup().get();
		assertEquals("Truck 2", ((TextView) send.findViewById(R.id.msgVehicleInfo)).getText().toString());
		MenuBuilder sendMenu = menu(send);
		send.onOptionsItemSelected(sendMenu.findItem(R.id.action_send_msg));
		// Sending an empty text shows the no_message_text dialog instead of sending.
		assertEquals(send.getString(R.string.no_message_text), dialogMessage());

		((EditText) send.findViewById(R.id.ed_msgText)).setText("Please call the office");
		send.onOptionsItemSelected(sendMenu.findItem(R.id.action_send_msg));
		// A successful send finishes the screen with RESULT_OK.
		TestFleet.waitFor(send::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		// Handing RESULT_OK back makes the list reload: one more row, with the sent text on top.
		shadowOf(list).receiveResult(request, Activity.RESULT_OK, null);
		TestFleet.waitFor(() -> listView.getAdapter().getCount() == shown + 1);
		assertEquals("Please call the office", texts(listView).get(0));
	}

	@Test
	public void refreshLoadsTheDispatcherMessagesOlderThanTheNewestVehicleMessage()
	{
		// only the vehicle's texts of today are stored yet; the dispatcher's first text is 3 days old
		new VehicleMessageDataLoader().loadMessages("1001", new Date(System.currentTimeMillis() - 86400000L));
		// Waits until some message is stored before the list opens, so the list starts from them.
		TestFleet.waitFor(() -> !MessageService.getMessagesForVehicleAfterDate("1001", new Date(0)).isEmpty());
		Intent intent = new Intent().putExtra("extra_vehicle", new VehicleParcelable(VehicleService.getByInoid("1001")));
		VehicleMsgListActivity list = Robolectric.buildActivity(VehicleMsgListActivity.class, intent).setup().get();
		ListView listView = list.findViewById(android.R.id.list);
		TestFleet.waitFor(() -> texts(listView).contains("Loaded, leaving Stuttgart"));
		// The refresh must bring in dispatcher texts older than the newest stored vehicle text,
		// not only newer ones.
		list.refreshFBDataNow();
		// the rows show the first 30 characters
		TestFleet.waitFor(() -> texts(listView).containsAll(List.of("Noted, customer informed", "Tomorrow: load in Stuttgart ha")));
	}

	@Test
	public void messageListsRefreshOnlyWhileShownAndOnceEach()
	{
		// Auto-load is turned on with update interval index 4, so every open list runs its own
		// refresher.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("PREF_AUTO_LOAD", true).putInt("PREF_UPD_INTERVAL_IDX", 4).commit();
		List<ActivityController<?>> lists = new ArrayList<>();
		for (String inoid : TestFleet.VEHICLES)
		{
			Intent intent = new Intent().putExtra("extra_vehicle", new VehicleParcelable(VehicleService.getByInoid(inoid)));
			// The vehicle in TestFleet.DISPOPILOT_VEHICLE uses the other message list class.
			Class<? extends Activity> list = inoid.equals(TestFleet.DISPOPILOT_VEHICLE) ? VehicleMessageListActivity.class : VehicleMsgListActivity.class;
			lists.add(Robolectric.buildActivity(list, intent).setup());
		}
		// each list's refresher waits on a thread of its own
		ThreadPoolExecutor refreshers = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Two rounds show that a leave and return neither leaves a refresher behind nor starts a
		// second one.
		for (int i = 0; i < 2; i++)
		{
			lists.forEach(list -> list.pause().stop());
			// After stop every refresher must end, so the count falls to zero.
			TestFleet.waitFor(() -> refreshers.getActiveCount() == 0);
			lists.forEach(list -> list.restart().resume());
			// After resume exactly one refresher per list runs; a higher count would mean a list
			// started two.
			TestFleet.waitFor(() -> refreshers.getActiveCount() == lists.size());
		}
		// Destroying the lists ends their refreshers before the next test.
		lists.forEach(list -> list.pause().stop().destroy());
	}

	@Test
	public void transportManagementMessagesListDetailAndSend()
	{
		VehicleActivity detail = vehicle(TestFleet.DISPOPILOT_VEHICLE);
		detail.findViewById(R.id.vehicle_messages_cell).performClick();
		VehicleMessageListActivity list = next(detail, VehicleMessageListActivity.class);
		ListView listView = list.findViewById(android.R.id.list);
		TestFleet.waitFor(() -> texts(listView).containsAll(List.of("Thanks, break now", "Tour 17 started")));
		List<String> texts = texts(listView);
		int shown = texts.size();
		int fromVehicle = texts.indexOf("Tour 17 started");
		// The reply stands above the vehicle's text, so the newest comes first.
		assertTrue(texts.indexOf("Thanks, break now") < fromVehicle);

		listView.performItemClick(listView.getAdapter().getView(fromVehicle, null, listView), fromVehicle, fromVehicle);
		VehicleMessageActivity message = next(list, VehicleMessageActivity.class);
		assertEquals("Tour 17 started", ((TextView) message.findViewById(R.id.msgText)).getText().toString());
		// The header title marks the message as sent from the vehicle.
		assertEquals(message.getString(R.string.msg_msg_header_from_vehicle),
				((TextView) message.findViewById(R.id.msgMsgHeader).findViewById(R.id.detail_title)).getText().toString());

		list.onOptionsItemSelected(menu(list).findItem(R.id.action_newmsg));
		Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
		VehicleMessageSendActivity send = Robolectric.buildActivity(VehicleMessageSendActivity.class, request).setup().get();
		MenuBuilder sendMenu = menu(send);
		((EditText) send.findViewById(R.id.ed_msgText)).setText("Start tour 18 at 14:00");
		ConnectivityManager connectivity = (ConnectivityManager) send.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved before it is removed, so it can be put back for the real
		// send.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		send.onOptionsItemSelected(sendMenu.findItem(R.id.action_send_msg));
		// With no active network the send screen shows the no-internet dialog and does not send.
		assertEquals(send.getString(R.string.no_internet_connection), dialogMessage());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		send.onOptionsItemSelected(sendMenu.findItem(R.id.action_send_msg));
		TestFleet.waitFor(send::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		shadowOf(list).receiveResult(request, Activity.RESULT_OK, null);
		// Handing RESULT_OK back reloads the list with the new text on top.
		TestFleet.waitFor(() -> listView.getAdapter().getCount() == shown + 1);
		assertEquals("Start tour 18 at 14:00", texts(listView).get(0));
	}

	@Test
	public void performanceAnalysesFillTheirCellsAndShowTheAnalysedRoute()
	{
		VehicleActivity detail = vehicle("1002");
		// the detail screen loads the positions the analysis screen draws its route from
		TestFleet.waitFor(() -> VehiclePositionService.getByVehicleIdAfterDate("1002", new Date(0)).size() == 51);
		detail.findViewById(R.id.vehicle_pa_mb_cell).performClick();
		VehiclePerformAnalysMBActivity mb = next(detail, VehiclePerformAnalysMBActivity.class);
		// The drive style cell leaves its dash placeholder once the analysis is loaded.
		TestFleet.waitFor(() -> !"-".equals(value(mb, R.id.ea_drive_style_cell)));
		assertEquals("Truck 2", value(mb, R.id.ea_vehicle_cell));
		assertEquals("Beispiel, Erika", value(mb, R.id.ea_driver_cell));
		// The same analysis reads 8.2 here but 8 on the other analysis screen below, so the two
		// screens round it differently.
		assertEquals("8.2", value(mb, R.id.ea_drive_style_cell));
		assertEquals("75", value(mb, R.id.ea_eval_dist_cell));
		assertEquals("3.0", value(mb, R.id.ea_degree_of_difficulty_cell));

		MenuBuilder menu = menu(mb);
		// the route: the analysed trip's positions and (after them) its delta positions
		TestFleet.waitFor(() -> menu.findItem(R.id.action_route).isVisible()
				&& AbstractPositionListActionBarActivity.getRouteData().stream().anyMatch(VehiclePosition::getDeltaPos));
		mb.onOptionsItemSelected(menu.findItem(R.id.action_route));
		VehicleRouteActivity route = next(mb, VehicleRouteActivity.class);
		int analysed = AbstractPositionListActionBarActivity.getRouteData().size();
		// More than the 51 plain positions, because the delta positions are appended after them.
		assertTrue(analysed > 51);
		// One marker per route entry.
		assertEquals(analysed, markers(route.getMapView()).size());

		detail.findViewById(R.id.vehicle_pa_uni_cell).performClick();
		VehiclePerformAnalysUniActivity uni = next(detail, VehiclePerformAnalysUniActivity.class);
		TestFleet.waitFor(() -> !"-".equals(value(uni, R.id.pauni_drive_style)));
		assertEquals("Truck 2", value(uni, R.id.pauni_primary_name));
		assertEquals("8", value(uni, R.id.pauni_drive_style));
		assertEquals("75", value(uni, R.id.pauni_eval_dist));
	}

	@Test
	public void aClosedAnalysisScreenIsLetGo()
	{
		VehicleActivity detail = vehicle("1002");
		// the screen opens on the analysis the detail screen stored, as it does when no earlier test keeps the server busy
		TestFleet.waitFor(() -> PerformanceAnalysisMBService.getPaMBByVehicle(VehicleService.getByInoid("1002")) != null);
		detail.findViewById(R.id.vehicle_pa_mb_cell).performClick();
		ActivityController<VehiclePerformAnalysMBActivity> mb = Robolectric.buildActivity(VehiclePerformAnalysMBActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		// A WeakReference lets the test see whether anything still holds the destroyed activity.
		WeakReference<VehiclePerformAnalysMBActivity> closed = new WeakReference<>(mb.get());
		TestFleet.waitFor(() -> !"-".equals(value(closed.get(), R.id.ea_drive_style_cell)));
		mb.pause().stop().destroy();
		// Dropping the controller removes the test's own strong reference, so only references held
		// elsewhere could keep the activity alive.
		mb = null;
		// Lets running requests end, so requests that finish no longer hold the screen.
		TestFleet.quietDown();
		TestFleet.waitFor(() -> {
			// Garbage collection is requested on every poll, because a single request may not
			// collect the activity.
			System.gc();
			return closed.get() == null;
		});
	}
}
