/*
 * Drives the driver list, driver detail, time management and performance analysis activities with
 * Robolectric over the fleet that setUp logs in to and loads. Screens are built with
 * Robolectric.buildActivity from the same intent extras the app passes. The helpers imported from
 * VehicleScreensTest follow a started activity (next), read a view's text or visibility (value,
 * shown) and open a screen's menu. Lists and details fill from asynchronous loads, so every check
 * of loaded content first waits with TestFleet.waitFor.
 */
package com.norsalin.app.lite.driver;

import static com.norsalin.app.lite.vehicle.VehicleScreensTest.leaveWhileWaitingAndReturn;
import static com.norsalin.app.lite.vehicle.VehicleScreensTest.menu;
import static com.norsalin.app.lite.vehicle.VehicleScreensTest.next;
import static com.norsalin.app.lite.vehicle.VehicleScreensTest.shown;
import static com.norsalin.app.lite.vehicle.VehicleScreensTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.TestFleet;
import com.norsalin.app.lite.db.DriverService;
import com.norsalin.app.lite.db.LastPositionService;
import com.norsalin.app.lite.db.model.generated.Fleet;
import com.norsalin.app.lite.model.DriverParcelable;
import com.norsalin.app.lite.model.FleetParcelable;
import com.norsalin.app.lite.vehicle.VehicleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The driver screens on the server stand-in's fleet, after the login and data load of the start screen. */
@RunWith(RobolectricTestRunner.class)
public class DriverScreensTest
{
	/**
	 * Set by setUp from loadFleet; the list intents carry it as a FleetParcelable.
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
		TestFleet.start();
		TestFleet.login(TestFleet.USER, TestFleet.PASSWORD);
		fleet = TestFleet.loadFleet();
	}

	/**
	 * Opens the detail screen of a stored driver through the DriverParcelable extra, running the
	 * activity up to resumed. getByDrivernameid has to find the driver, so loadFleet must have run
	 * first.
	 */
	static DriverActivity driver(String driverNameId)
	{
		Intent intent = new Intent().putExtra("DriverParcelable", new DriverParcelable(DriverService.getByDrivernameid(driverNameId)));
		return Robolectric.buildActivity(DriverActivity.class, intent).setup().get();
	}

	@Test
	public void listAndSearchLeadToTheDriverAndHisVehicle()
	{
		Intent intent = new Intent().putExtra("FLEET", new FleetParcelable(fleet));
		DriverListActivity list = Robolectric.buildActivity(DriverListActivity.class, intent).setup().get();
		ListView listView = list.findViewById(android.R.id.list);
		// The list fills asynchronously with the three drivers; the title then ends with the count
		// in parentheses.
		TestFleet.waitFor(() -> listView.getAdapter().getCount() == 3);
		assertTrue(list.getTitle().toString().endsWith(" (3)"));
		View first = listView.getAdapter().getView(0, null, listView);
		assertEquals("Beispiel, Erika", ((TextView) first.findViewById(R.id.driver_name)).getText().toString());

		SearchView search = (SearchView) menu(list).findItem(R.id.action_search).getActionView();
		// An upper-case query still narrows the list to one driver, so the filter ignores case.
		search.setQuery("BEI", false);
		TestFleet.waitFor(() -> listView.getAdapter().getCount() == 1);
		View row = listView.getAdapter().getView(0, null, listView);
		assertEquals("Beispiel, Erika", ((TextView) row.findViewById(R.id.driver_name)).getText().toString());
		assertEquals("502", ((TextView) row.findViewById(R.id.driver_info)).getText().toString());

		// Clicking the row starts the detail activity, which next picks up from the list.
		listView.performItemClick(row, 0, 0);
		DriverActivity detail = next(list, DriverActivity.class);
		assertEquals("Beispiel", value(detail, R.id.driverLastName));
		assertEquals("Erika", value(detail, R.id.driverFirstName));
		assertEquals("502", value(detail, R.id.driverDriverID));
		assertEquals(detail.getString(R.string.driverStatus_active), value(detail, R.id.driverStatus));
		assertTrue(shown(detail, R.id.driverActivityCallMB) && shown(detail, R.id.driverActivityCallUniversal));
		// The driver's vehicle is shown as name and plate and comes from stored last positions, so
		// it is awaited.
		TestFleet.waitFor(() -> value(detail, R.id.driverVehicle).startsWith("Truck 2 / S-NF 102"));
		detail.findViewById(R.id.driverVehicle).performClick();
		VehicleActivity vehicle = next(detail, VehicleActivity.class);
		assertEquals("Truck 2", value(vehicle, R.id.vehicle_name_cell));

		// without the driver analysis rights both analysis links are hidden
		TestFleet.login(TestFleet.LIMITED_USER, TestFleet.LIMITED_PASSWORD);
		// The detail is opened after logging in as the limited user, so it reads that user's
		// rights.
		DriverActivity limited = driver("DRV0003");
		assertFalse(shown(limited, R.id.driverActivityCallMB) || shown(limited, R.id.driverActivityCallUniversal));
		assertTrue(shown(limited, R.id.timeMgmtLayout));
	}

	@Test
	public void listLeftWhileWaitingForTheDriversShowsThemOnReturn()
	{
		// With no drivers stored the list has to wait for a load, and leaveWhileWaitingAndReturn
		// takes the activity away and back before the drivers arrive.
		DriverService.removeAll();
		Intent intent = new Intent().putExtra("FLEET", new FleetParcelable(fleet));
		ActivityController<DriverListActivity> list = Robolectric.buildActivity(DriverListActivity.class, intent).setup();
		leaveWhileWaitingAndReturn(list);
		ListView listView = list.get().findViewById(android.R.id.list);
		TestFleet.waitFor(() -> listView.getAdapter().getCount() == 3);
	}

	@Test
	public void detailWaitsForTheVehicleOfTheDriverToBeStored()
	{
		// Without last positions the driver's vehicle is unknown when the screen opens. loadFleet
		// afterwards stores them, and the field has to update on screen.
		LastPositionService.deleteAllLastPositions();
		DriverActivity detail = driver("DRV0002");
		TestFleet.loadFleet();
		TestFleet.waitFor(() -> value(detail, R.id.driverVehicle).startsWith("Truck 2 / S-NF 102"));
	}

	@Test
	public void drivingAndRestTimesAreFilled()
	{
		DriverActivity detail = driver("DRV0001");
		detail.findViewById(R.id.timeMgmtLayout).performClick();
		TimeManagementActivity times = next(detail, TimeManagementActivity.class);
		// The field shows "-" until the driving times have loaded.
		TestFleet.waitFor(() -> !"-".equals(value(times, R.id.driverTmgDailyDriveTime)));
		assertEquals("Muster, Max", value(times, R.id.driverTmgDriverName));
		assertEquals(times.getString(R.string.driverTmg_driving), value(times, R.id.driverTmgLabelActivity));
		assertEquals("04:00", value(times, R.id.driverTmgDailyDriveTime));
		assertEquals("30:00", value(times, R.id.driverTmgDrivTimPerWeek));
		assertEquals("02:10", value(times, R.id.driverTmgDuration));
	}

	@Test
	public void performanceAnalysesOfTheDriver()
	{
		DriverActivity detail = driver("DRV0002");
		detail.findViewById(R.id.driverActivityCallMB).performClick();
		DriverPerformAnalysMBActivity mb = next(detail, DriverPerformAnalysMBActivity.class);
		// Each analysis screen shows "-" until its data has loaded, so the drive style cell is
		// awaited before the values are checked.
		TestFleet.waitFor(() -> !"-".equals(value(mb, R.id.ea_drive_style_cell)));
		assertEquals("Beispiel, Erika", value(mb, R.id.ea_driver_cell));
		assertEquals("Truck 2", value(mb, R.id.ea_vehicle_cell));
		assertEquals("8.2", value(mb, R.id.ea_drive_style_cell));
		assertEquals("3.9", value(mb, R.id.ea_degree_avg_weight_cell));

		detail.findViewById(R.id.driverActivityCallUniversal).performClick();
		DriverPerformAnalysUniActivity uni = next(detail, DriverPerformAnalysUniActivity.class);
		TestFleet.waitFor(() -> !"-".equals(value(uni, R.id.pauni_drive_style)));
		// The Uni screen shows the driver's first name before the last name, while the MB screen
		// shows the last name first.
		assertEquals("Erika Beispiel", value(uni, R.id.pauni_secondary_name));
		assertEquals("Truck 2", value(uni, R.id.pauni_primary_name));
		assertEquals("8", value(uni, R.id.pauni_drive_style));
	}
}
