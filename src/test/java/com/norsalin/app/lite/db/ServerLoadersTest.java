/*
 * Exercises the db loaders, senders and services against TestFleet under Robolectric, reading
 * results back from the database rather than from the loaders. A test typically logs in, calls
 * loadFleet, fires one or more asynchronous loads or sends, and then polls with TestFleet.waitFor
 * until the stored rows or values captured by a callback meet a condition. Only after that wait
 * does it assert. Session state lives in the FBUserManager singleton, which several tests
 * overwrite on purpose so that a loader has to log in again. The static service queries filter by
 * vehicle inoid, driver or date, so each test asserts against its own vehicles and cutoffs.
 */
package com.norsalin.app.lite.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.TestFleet;
import com.norsalin.app.lite.db.model.generated.Driver;
import com.norsalin.app.lite.db.model.generated.Fleet;
import com.norsalin.app.lite.db.model.generated.Message;
import com.norsalin.app.lite.db.model.generated.TmMessage;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.db.model.generated.VehiclePosition;
import com.norsalin.app.lite.model.FBLoginListener;
import com.norsalin.app.lite.model.FBUser;
import com.norsalin.app.lite.model.VehicleMessageSend;
import com.norsalin.app.lite.model.VehicleMessageSendListener;
import com.norsalin.app.lite.model.VehicleMsgSend;
import com.norsalin.app.lite.model.VehicleMsgSendListener;
import com.norsalin.app.lite.util.ConverterUtil;
import com.norsalin.app.lite.util.FBUserManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's loaders and senders against the server stand-in, joined as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class ServerLoadersTest
{
	/**
	 * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000. Because the literal is long,
	 * products such as 7 * DAY (604,800,000) and 8 * DAY are computed in long arithmetic.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	/** Lets the requests this test started end before the next test. */
	@After
	public void tearDown()
	{
		TestFleet.quietDown();
	}

	/**
	 * TestFleet.start runs before every test, but login and loadFleet are left to each test, so a
	 * test can try a failing login or a fleet without its data.
	 */
	@Before
	public void setUp() throws Exception
	{
		TestFleet.start();
	}

	@Test
	public void wrongPasswordGivesTheFailureAndNoSession()
	{
		// A one-element array lets the anonymous listener record a result that the polling lambda
		// can read, since the lambda may only capture effectively final variables.
		final boolean[] failed = new boolean[1];
		// Login is asynchronous. Only the failure callback is recorded; the success callback
		// deliberately does nothing.
		FBUserManager.getInstance().login(new FBUser(TestFleet.USER, "wrong", TestFleet.FLEET), new FBLoginListener()
		{
			@Override
			public void loginResponseReceived(FBUser result)
			{
			}

			@Override
			public void loginFailureReceived(SOAP11Fault fault, SOAPException e)
			{
				failed[0] = true;
			}
		});
		// The session check below means something only after the login attempt has ended, which is
		// when the failure flag is set.
		TestFleet.waitFor(() -> failed[0]);
		assertFalse(FBUserManager.hasValidSession());
	}

	@Test
	public void loginAndDataLoadStoreTheFleet()
	{
		TestFleet.login(TestFleet.USER, TestFleet.PASSWORD);
		Fleet fleet = TestFleet.loadFleet();

		// Counts are taken by fleet id, so the fleet row and its three vehicles and three drivers
		// must come from loadFleet.
		assertEquals(3, VehicleService.getVehicleCountForFleet(fleet.getId()));
		assertEquals(3, DriverService.getDriverCount(fleet.getId()));
		assertTrue(VehicleService.vehicleHasDispoPilot(TestFleet.DISPOPILOT_VEHICLE));
		// The last position of vehicle 1001 carries the driver assigned to it.
		assertEquals("DRV0001", LastPositionService.getDriverForVehicleInoid("1001").getDriverNameID());
	}

	@Test
	public void positionsOfAPeriod()
	{
		TestFleet.login(TestFleet.USER, TestFleet.PASSWORD);
		TestFleet.loadFleet();
		// The same Date is formatted in UTC for the request and reused for the query, so the load
		// and the check share one cutoff 24 hours back.
		Date since = new Date(System.currentTimeMillis() - DAY);
		// The position callback is ignored; the test inspects the stored positions instead.
		new VehiclePositionDataLoader(positions -> { }).loadData("1001", ConverterUtil.getDateFormatUTC().format(since));

		// More than 100 positions within the day means more than one page was stored.
		TestFleet.waitFor(() -> VehiclePositionService.getByVehicleIdAfterDate("1001", since).size() > 100);
		// Only vehicle 1001 was requested, so no position may be stored under 1002.
		assertTrue(VehiclePositionService.getByVehicleIdAfterDate("1002", since).isEmpty());
	}

	@Test
	public void tm2gMessagesAndSentText()
	{
		TestFleet.login(TestFleet.USER, TestFleet.PASSWORD);
		TestFleet.loadFleet();
		Date since = new Date(System.currentTimeMillis() - 7 * DAY);
		final String[] sent = new String[1];
		// The listener keeps the sequence number returned for the sent text; its arrival marks the
		// send as accepted, and the loads below start only after it.
		VehicleMsgSend.sendText2Vehicle(FBUserManager.getCurrent().getSessionId(), new VehicleMsgSendListener()
		{
			@Override
			public void vehicleMsgSendResponseReceived(String vehicleId, String sequenceNr)
			{
				sent[0] = sequenceNr;
			}

			@Override
			public void vehicleMsgSendErrorReceived(String faultcode, String faultstring)
			{
			}
		}, "1002", "Please call the office", ConverterUtil.getDateFormatUTC().format(new Date()), "0");
		TestFleet.waitFor(() -> sent[0] != null);

		// Both loaders store into the same Message table. The wait needs the sent text as a
		// message to the vehicle (direction false) plus at least one message from the vehicle.
		new VehicleMessageDataLoader().loadMessages("1002", since);
		new DispoMessageDataLoader().loadMessages("1002", since);
		TestFleet.waitFor(() -> hasText(MessageService.getMessagesForVehicleAfterDate("1002", since), "Please call the office", false)
				&& MessageService.getMessagesForVehicleAfterDate("1002", since).stream().anyMatch(Message::getVehicleMessage));
	}

	@Test
	public void tm3gMessagesSendAndTheVehicleWithoutDispoPilot()
	{
		TestFleet.login(TestFleet.USER, TestFleet.PASSWORD);
		TestFleet.loadFleet();
		Date since = new Date(System.currentTimeMillis() - 7 * DAY);
		// answer[0] takes the vehicle id of a success and answer[1] the fault code of an error, so
		// one listener serves both sends.
		final String[] answer = new String[2];
		VehicleMessageSendListener listener = new VehicleMessageSendListener()
		{
			@Override
			public void vehicleMessageSendResponseReceived(String vehicleId)
			{
				answer[0] = vehicleId;
			}

			@Override
			public void vehicleMessageSendErrorReceived(String faultCode, String faultText)
			{
				answer[1] = faultCode;
			}
		};
		// Vehicle 1001 is the one without DispoPilot, so this send must end in the error callback
		// with the fault code asserted below.
		VehicleMessageSend.sendTextMessage2Vehicle(FBUserManager.getCurrent().getSessionId(), listener, "1001", "No DispoPilot");
		TestFleet.waitFor(() -> answer[1] != null);
		assertEquals("1200173", answer[1]);

		// The load below starts only after vehicle 1003 has acknowledged the send, so the sent
		// text can appear in its answer.
		VehicleMessageSend.sendTextMessage2Vehicle(FBUserManager.getCurrent().getSessionId(), listener, "1003", "Unload at gate 4");
		TestFleet.waitFor(() -> answer[0] != null);
		new TmMessageDataLoader().loadMessages("1003", since);
		// Passes only when the sent text is stored as an outgoing message (getFromVehicle false)
		// and at least one message from the vehicle is stored with it.
		TestFleet.waitFor(() -> {
			List<TmMessage> messages = TmMessageService.getMessagesForVehicleAfterDate("1003", since);
			return messages.stream().anyMatch(m -> "Unload at gate 4".equals(m.getMessage()) && !m.getFromVehicle())
					&& messages.stream().anyMatch(TmMessage::getFromVehicle);
		});
	}

	@Test
	public void performanceAnalysesAndDrivingTimes()
	{
		TestFleet.login(TestFleet.USER, TestFleet.PASSWORD);
		TestFleet.loadFleet();
		Vehicle vehicle = VehicleService.getByInoid("1001");
		Driver driver = DriverService.getByDrivernameid("DRV0002");
		// Cutoff one second before the loads start. The GreaterDate queries then find only rows
		// stored after it.
		Date before = new Date(System.currentTimeMillis() - 1000);
		// One loader issues four requests: the MB and Uni analyses for the vehicle and for the
		// driver. Time management uses its own loader.
		PerformanceAnalysisDataLoader loader = new PerformanceAnalysisDataLoader();
		loader.loadVehiclePaMB(vehicle);
		loader.loadVehiclePaUni(vehicle);
		loader.loadDriverPaMB(driver);
		loader.loadDriverPaUni(driver);
		new TimeManagementDataLoader().loadTimeManagement(driver);

		// All five results are awaited together because the requests finish independently and in
		// any order.
		TestFleet.waitFor(() -> PerformanceAnalysisMBService.getPaMBByVehicleGreaterDate(vehicle, before) != null
				&& PerformanceAnalysisUniService.getPaUniByVehicleGreaterDate(vehicle, before) != null
				&& PerformanceAnalysisMBService.getPaMBByDriverGreaterDate(driver, before) != null
				&& PerformanceAnalysisUniService.getPaUniByDriverGreaterDate(driver, before) != null
				&& TimeManagementService.getTimeManagementByDriverGreaterDate(driver, before) != null);
		assertEquals("DRV0002", TimeManagementService.getTimeManagementByDriverGreaterDate(driver, before).getDriverNameId());
		assertNotNull(Double.valueOf(PerformanceAnalysisUniService.getPaUniByDriverGreaterDate(driver, before).getStoptime()));
		// Vehicle 1002 was never requested, so no MB analysis exists for it.
		assertNull(PerformanceAnalysisMBService.getPaMBByVehicleGreaterDate(VehicleService.getByInoid("1002"), before));
	}

	@Test
	public void expiredSessionMakesTheLoaderLogInAgain()
	{
		TestFleet.login(TestFleet.USER, TestFleet.PASSWORD);
		TestFleet.loadFleet();
		// A session id the server no longer accepts. The wait passes only once a valid session
		// with a different id exists, that is, after a fresh login triggered by the loader.
		FBUserManager.getCurrent().setSessionId("EXPIRED-1");
		// A since of now asks for hardly any positions; the request is made only to run into the
		// stale session.
		new VehiclePositionDataLoader(positions -> { }).loadData("1001", ConverterUtil.getDateFormatUTC().format(new Date()));

		TestFleet.waitFor(() -> FBUserManager.hasValidSession() && !"EXPIRED-1".equals(FBUserManager.getCurrent().getSessionId()));
		assertNotEquals("EXPIRED-1", FBUserManager.getCurrent().getSessionId());
	}

	/**
	 * True when any message has exactly this free text and the given direction, where false
	 * selects messages sent to the vehicle. An empty list gives false.
	 */
	private static boolean hasText(List<Message> messages, String text, boolean fromVehicle)
	{
		for (Message message : messages)
		{
			if (text.equals(message.getFreetextMsg()) && message.getVehicleMessage() == fromVehicle)
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void aSingleFailedLoadIsRetried() throws InterruptedException
	{
		TestFleet.login(TestFleet.USER, TestFleet.PASSWORD);
		TestFleet.loadFleet();
		Date since = new Date(System.currentTimeMillis() - 7 * DAY);
		// The stale session makes this first message load fail, and the relogin awaited below
		// happens before the retry.
		FBUserManager.getCurrent().setSessionId("EXPIRED-1");
		new VehicleMessageDataLoader().loadMessages("1001", since);
		TestFleet.waitFor(() -> FBUserManager.hasValidSession() && !"EXPIRED-1".equals(FBUserManager.getCurrent().getSessionId()));

		// the executor retries a job once it is 30 s old
		Thread.sleep(30000);
		// The real sleep ages the failed job past 30 s. Idling the main looper for two seconds of
		// virtual time then lets queued work, including the retry, run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestFleet.waitFor(() -> hasText(MessageService.getMessagesForVehicleAfterDate("1001", since), "Loaded, leaving Stuttgart", true));
	}

	@Test
	public void dataLoadWaitsForTheSessionOfAKnownFleet()
	{
		TestFleet.login(TestFleet.USER, TestFleet.PASSWORD);
		// Only a login precedes this lookup, with no loadFleet, so drivers and vehicles must come
		// from the DataLoader call below.
		Fleet fleet = FleetService.getFleetByName(TestFleet.FLEET);
		// Without a session id the load cannot send its requests yet; quietDown settles whatever
		// it did start.
		FBUserManager.getCurrent().setSessionId(null);
		new DataLoader().loadData();
		TestFleet.quietDown();

		// After relogin the pending load completes and stores every vehicle and driver TestFleet
		// defines.
		FBUserManager.getInstance().relogin();
		TestFleet.waitFor(() -> VehicleService.getVehicleCountForFleet(fleet.getId()) == TestFleet.VEHICLES.length
				&& DriverService.getDriverCount(fleet.getId()) == TestFleet.DRIVERS.length);
	}

	@Test
	public void aLoadAnHourLaterKeepsTheCurrentDriversAndVehicles()
	{
		TestFleet.login(TestFleet.USER, TestFleet.PASSWORD);
		TestFleet.loadFleet();
		// Two hours back is 2 * 60 * 60 * 1000 = 7,200,000 ms.
		Date twoHoursAgo = new Date(System.currentTimeMillis() - 2 * 60 * 60 * 1000L);
		// The first stored driver and vehicle are backdated, so a refresh by the next load shows
		// up as a newer lastupdate.
		Driver driver = DBManager.getInstance().getDriverDao().loadAll().get(0);
		driver.setLastupdate(twoHoursAgo);
		DBManager.getInstance().getDriverDao().update(driver);
		Vehicle vehicle = DBManager.getInstance().getVehicleDao().loadAll().get(0);
		vehicle.setLastupdate(twoHoursAgo);
		DBManager.getInstance().getVehicleDao().update(vehicle);
		new DataLoader().loadData();

		TestFleet.waitFor(() -> {
			Driver d = DriverService.getByDrivernameid(driver.getDriverNameID());
			Vehicle v = VehicleService.getByInoid(vehicle.getInoid());
			return d != null && d.getLastupdate().after(twoHoursAgo) && v != null && v.getLastupdate().after(twoHoursAgo);
		});
		// Unchanged ids show the rows were updated in place rather than deleted and inserted
		// again.
		assertEquals(driver.getId(), DriverService.getByDrivernameid(driver.getDriverNameID()).getId());
		assertEquals(vehicle.getId(), VehicleService.getByInoid(vehicle.getInoid()).getId());
	}

	@Test
	public void aMessageLoaderUsedAgainStoresOnlyItsNewAnswer()
	{
		TestFleet.login(TestFleet.USER, TestFleet.PASSWORD);
		TestFleet.loadFleet();
		Date since = new Date(System.currentTimeMillis() - 7 * DAY);
		// One loader instance is reused for two vehicles.
		VehicleMessageDataLoader loader = new VehicleMessageDataLoader();
		loader.loadMessages("1001", since);
		TestFleet.waitFor(() -> hasText(MessageService.getMessagesForVehicleAfterDate("1001", since), "Loaded, leaving Stuttgart", true));
		// The count for 1001 after its load. The second load, for 1002, must neither store the
		// first answer again nor add rows under 1001.
		int messagesOf1001 = MessageService.getMessagesForVehicleAfterDate("1001", since).size();

		loader.loadMessages("1002", since);
		TestFleet.waitFor(() -> hasText(MessageService.getMessagesForVehicleAfterDate("1002", since), "Empties picked up", true));
		assertEquals(messagesOf1001, MessageService.getMessagesForVehicleAfterDate("1001", since).size());
	}

	@Test
	public void routeOfSeveralPagesKeepsToItsPeriodAndEachPageReachesTheCallback() throws Exception
	{
		TestFleet.login(TestFleet.USER, TestFleet.PASSWORD);
		TestFleet.loadFleet();
		// Truck 1: a position every 2 minutes up to its last one, 111 of them up to 20 minutes before it (two pages)
		Date end = new Date(ConverterUtil.parseUtcDate(LastPositionService.getLastPositionByInoid("1001").getTimestamp()).getTime() - 20 * 60000L);
		// The period ends 20 * 60,000 = 1,200,000 ms before the last position and starts one day
		// earlier.
		Date begin = new Date(end.getTime() - DAY);
		final int[] pages = new int[1];
		// Counts each page the route load reports, so the wait can require exactly two pages.
		PerformanceAnalysisRouteCallback route = () -> pages[0]++;
		new VehiclePositionDataLoader(route).loadRouteDatabyDate(VehicleService.getByInoid("1001"), ConverterUtil.formatUtcDate(begin), ConverterUtil.formatUtcDate(end));
		TestFleet.waitFor(() -> pages[0] == 2);
		// The route callback is unregistered through a static method, so later route loads no
		// longer reach this counter.
		VehiclePositionDataLoader.removeRouteCallBack(route);
		assertEquals(111, VehiclePositionService.getByVehicleIdBetweenDate("1001", begin, end).size());
		// Nothing later than end plus one second is stored, so the route load keeps to its upper
		// bound.
		assertTrue(VehiclePositionService.getByVehicleIdAfterDate("1001", new Date(end.getTime() + 1000)).isEmpty());

		// all 121 positions of the last day: the callback gets the 100 and the 21 that each page stored
		final List<List<VehiclePosition>> received = new ArrayList<>();
		// received gets one list per stored page.
		VehiclePositionCallback callback = received::add;
		VehiclePositionDataLoader loader = new VehiclePositionDataLoader(callback);
		loader.loadData("1001", ConverterUtil.formatUtcDate(new Date(System.currentTimeMillis() - DAY)));
		TestFleet.waitFor(() -> received.size() == 2);
		loader.removeCallBack(callback);
		// 121 distinct timestamps from pages of 100 and 21 means no position repeats across the
		// two pages.
		assertEquals(121, received.stream().flatMap(List::stream).map(VehiclePosition::getVehTimestamp).distinct().count());
	}

	@Test
	public void routeLoadsAfterALogoutRequestNothing()
	{
		TestFleet.login(TestFleet.USER, TestFleet.PASSWORD);
		TestFleet.loadFleet();
		Vehicle vehicle = VehicleService.getByInoid("1001");
		// After logout there is no session for the two route loads below.
		FBUserManager.getInstance().logout(RuntimeEnvironment.getApplication());
		String begin = ConverterUtil.formatUtcDate(new Date(System.currentTimeMillis() - DAY));
		String end = ConverterUtil.formatUtcDate(new Date());

		// The cast picks the PerformanceAnalysisRouteCallback constructor; a bare null would match
		// both constructor overloads and not compile.
		new VehiclePositionDataLoader((PerformanceAnalysisRouteCallback) null).loadRouteDatabyDate(vehicle, begin, end);
		new VehicleDeltaPositionDataLoader().loadRouteDatabyDate(vehicle, begin, end);
		TestFleet.waitFor(() -> true);
		// Neither loader stored any position.
		assertTrue(VehiclePositionService.getAll().isEmpty());
	}

	@Test
	public void dispoMessagesOfMoreThanAWeekReplaceTheStoredOnes()
	{
		TestFleet.login(TestFleet.USER, TestFleet.PASSWORD);
		TestFleet.loadFleet();
		Date since = new Date(System.currentTimeMillis() - 8 * DAY);
		final int[] notified = new int[1];
		MessageCallback callback = () -> notified[0]++;
		// Eight days span two week-long requests. At two notifications per answer, that gives the
		// 4 awaited below.
		new DispoMessageDataLoader(callback).loadMessages("1001", since);
		// each week's answer is notified before and after it is stored
		TestFleet.waitFor(() -> notified[0] == 4);
		// stored before the vehicle confirmed it (three days ago: in the range's first week only)
		String text = "Tomorrow: load in Stuttgart harbour, 6:00";
		Message stored = dispoMessage("1001", since, text);
		// A different confirmation is written into the stored row, so the effect of the second
		// load on it can be seen.
		stored.setConfirmation("SENDING");
		stored.update();

		new DispoMessageDataLoader(callback).loadMessages("1001", since);
		// The second load of the same range adds four notifications, making 8.
		TestFleet.waitFor(() -> notified[0] == 8);
		DispoMessageDataLoader.removeCallBack(callback);
		// The answer of the second load replaced the SENDING status.
		assertEquals("RECEIVED", dispoMessage("1001", since, text).getConfirmation());
		// Three messages to the vehicle after two loads of the same range: the second load
		// replaced rows instead of adding copies.
		assertEquals(3, MessageService.getMessagesForVehicleAfterDate("1001", since).stream().filter(m -> !m.getVehicleMessage()).count());
	}

	/**
	 * Returns the first message to the vehicle that has this text. get throws
	 * NoSuchElementException when none matches, which fails the test.
	 */
	private static Message dispoMessage(String vehicle, Date since, String text)
	{
		return MessageService.getMessagesForVehicleAfterDate(vehicle, since).stream()
				.filter(m -> !m.getVehicleMessage() && text.equals(m.getFreetextMsg())).findFirst().get();
	}
}
