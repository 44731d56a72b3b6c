package com.norsalin.app.lite.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alexgilleran.icesoap.parser.impl.IceSoapParserImpl;
import com.norsalin.app.lite.db.dto.VehicleDTO;
import com.norsalin.app.lite.db.model.generated.Driver;
import com.norsalin.app.lite.db.model.generated.Fleet;
import com.norsalin.app.lite.db.model.generated.LastPosition;
import com.norsalin.app.lite.db.model.generated.Message;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisMB;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisUni;
import com.norsalin.app.lite.db.model.generated.TimeManagement;
import com.norsalin.app.lite.db.model.generated.TmMessage;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.db.model.generated.VehicleHardware;
import com.norsalin.app.lite.db.model.generated.VehiclePosition;
import com.norsalin.app.lite.model.DriverListResponse;
import com.norsalin.app.lite.model.DriverPerfAnalysUniResponse;
import com.norsalin.app.lite.model.DrivingTimesAndRestPeriodsResponse;
import com.norsalin.app.lite.model.GetLastPositionListResponse;
import com.norsalin.app.lite.model.TmMessageListResponse;
import com.norsalin.app.lite.model.VehicleDeltaPosListResponse;
import com.norsalin.app.lite.model.VehicleListResponse;
import com.norsalin.app.lite.model.VehicleMessageListResponse;
import com.norsalin.app.lite.model.VehicleResponse;
import com.norsalin.app.lite.model.VehiclePerfAnalysMBResponse;
import com.norsalin.app.lite.model.VehiclePosListResponse;
import com.norsalin.app.lite.stub.device.AndroidKeyStoreProvider;
import com.norsalin.app.lite.util.ConverterUtil;
import com.norsalin.app.lite.util.SecureStorage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The db services the loaders store through, on the real greenDAO schema over the sqlcipher stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbServicesTest {

    /**
     * One minute in milliseconds, used to build the dates just before and just after the moment
     * the analysis rows are stored.
     */
    private static final long MINUTE = 60 * 1000L;

    private Fleet fleetA;
    private Fleet fleetB;

    @Before
    public void setUp() {
        Security.addProvider(new AndroidKeyStoreProvider());
        DBManager.init(RuntimeEnvironment.getApplication());
        // addFleet returns the stored fleet, and its id is what the count and lookup calls filter
        // on.
        fleetA = FleetService.addFleet(fleet("A"));
        fleetB = FleetService.addFleet(fleet("B"));
    }

    @After
    public void tearDown() {
        // Destroying the database after each test gives the next test empty tables, so exact
        // counts such as 2 and 0 hold within each test.
        DBManager.getInstance().destroy();
    }

    @Test
    public void vehiclesWithHardwarePerFleet_andMoveToOtherFleet() throws Exception {
        // V1 has DCFAP hardware and V2 has DCTP, and only the DCFAP vehicle is reported as having
        // DispoPilot.
        VehicleService.addVehicles(vehicles(vehicle("V1", "R1", "DCFAP"), vehicle("V2", "R2", "DCTP")), fleetA);

        assertEquals(2, VehicleService.getVehicleCountForFleet(fleetA.getId()));
        assertEquals(0, VehicleService.getVehicleCountForFleet(fleetB.getId()));
        Vehicle v1 = VehicleService.getByInoid("V1");
        assertEquals("R1", v1.getRegistration());
        // The vehicle number comes from the "num-" prefix that the vehicle helper writes.
        assertEquals("num-V1", v1.getVehiclenumber());
        assertEquals(fleetA.getId(), v1.getFleetId());
        assertEquals("DCFAP", VehicleService.getHardwareForVehicle(v1).get(0).getHardware());
        assertTrue(VehicleService.vehicleHasDispoPilot("V1"));
        assertFalse(VehicleService.vehicleHasDispoPilot("V2"));

        // a known vehicle only gets a new lastupdate; a vehicle from another fleet moves
        VehicleService.addVehicles(vehicles(vehicle("V1", "R1", "DCFAP")), fleetA);
        VehicleService.addVehicles(vehicles(vehicle("V2", "R2", "DCTP")), fleetB);
        // After these two calls each fleet counts 1: the re-sent V1 stayed a single row in A, and
        // V2 left A for B.
        assertEquals(1, VehicleService.getVehicleCountForFleet(fleetA.getId()));
        assertEquals(1, VehicleService.getVehicleCountForFleet(fleetB.getId()));
        VehicleDTO moved = VehicleService.getAll(fleetB).iterator().next();
        assertEquals("V2", moved.getInoid());
    }

    @Test
    public void driversPerFleet_knownDriverNotDuplicated() throws Exception {
        String xml = "<getDriverResponse><GetDriverResponse resultSize='2' responseSize='2'>"
                + driver("501", "DRV1", "Max") + driver("502", "DRV2", "Eva")
                + "</GetDriverResponse></getDriverResponse>";
        DriverService.addDrivers(parse(DriverListResponse.class, xml).getDriverList(), fleetA);
        // The same two drivers are stored twice, but the count below is still 2, so known drivers
        // are matched rather than appended.
        DriverService.addDrivers(parse(DriverListResponse.class, xml).getDriverList(), fleetA);

        assertEquals(2, DriverService.getDriverCount(fleetA.getId()));
        assertEquals(0, DriverService.getDriverCount(fleetB.getId()));
        Driver d = DriverService.getByDrivernameid("DRV2");
        assertEquals("502", d.getDriverID());
        assertEquals("Eva", d.getFirstName());
        assertEquals("Last-DRV2", d.getLastName());
        assertEquals("ACTIVE", d.getStatus());
        // An unknown driver name id gives null, not an exception.
        assertNull(DriverService.getByDrivernameid("DRV9"));
    }

    @Test
    public void lastPositions_latestDriverOfVehicle() throws Exception {
        VehicleService.addVehicles(vehicles(vehicle("V1", "R1", "DCTP")), fleetA);
        DriverService.addDrivers(parse(DriverListResponse.class, "<getDriverResponse><GetDriverResponse>"
                + driver("1", "DRV1", "Max") + driver("2", "DRV2", "Eva")
                + "</GetDriverResponse></getDriverResponse>").getDriverList(), fleetA);
        String xml = "<getLastPositionResponse><GetLastPositionResponse resultSize='2' responseSize='2'>"
                + lastPos("DRV1", "V1", "2024-05-01 08:00:00") + lastPos("DRV2", "V1", "2024-05-01 09:00:00")
                + "</GetLastPositionResponse></getLastPositionResponse>";
        // Both positions belong to V1: DRV1 at 08:00 and DRV2 at 09:00.
        LastPositionService.addLastPositions(
                parse(GetLastPositionListResponse.class, xml).getLastPositionList(), fleetA);

        // The later timestamp wins, so V1's driver is DRV2, while DRV1 still leads back to V1
        // through its own older row.
        assertEquals("DRV2", LastPositionService.getDriverForVehicleInoid("V1").getDriverNameID());
        assertEquals("V1", LastPositionService.getVehicleForDriverNameId("DRV1").getInoid());
        assertNull(LastPositionService.getDriverForVehicleInoid("V9"));
        List<LastPosition> all = LastPositionService.getAll(fleetA);
        assertEquals(2, all.size());
        // The latitude is kept as the string taken from the XML.
        assertEquals("48.1", all.get(0).getLatitude());
    }

    @Test
    public void positionsAfterDate_nonDeltaOnly() throws Exception {
        String xml = "<getPosReportResponse><GetPosReportResponse resultSize='3' responseSize='3'>"
                + pos("V1", "2024-05-01 08:00:00") + pos("V1", "2024-05-01 10:00:00")
                + pos("V2", "2024-05-01 11:00:00") + "</GetPosReportResponse></getPosReportResponse>";
        VehiclePositionService.addVehiclePositions(parse(VehiclePosListResponse.class, xml).getVehiclePosList());
        // Storing the same three positions a second time must add nothing (see the count at the
        // end).
        VehiclePositionService.addVehiclePositions(parse(VehiclePosListResponse.class, xml).getVehiclePosList());
        VehiclePositionService.addDeltaPositions(parse(VehicleDeltaPosListResponse.class,
                "<getPosReportTraceResponse><GetPosReportTraceResponse><Position><GpsTime>2024-05-01 10:30:00</GpsTime>"
                        + "<Lat>1</Lat><Long>2</Long><VehicleId>V1</VehicleId></Position>"
                        + "</GetPosReportTraceResponse></getPosReportTraceResponse>").getVehicleDeltaPosList());

        // After 09:00, V1 has the regular 10:00 position and the 10:30 delta position, and only
        // the regular one comes back, so this query leaves out delta positions.
        List<VehiclePosition> after = VehiclePositionService.getByVehicleIdAfterDate("V1",
                ConverterUtil.parseUtcDate("2024-05-01 09:00:00"));
        assertEquals(1, after.size());
        assertEquals(ConverterUtil.parseUtcDate("2024-05-01 10:00:00"), after.get(0).getVehTimestamp());
        assertFalse(after.get(0).getDeltaPos());
        // 3 regular positions, stored once despite two calls, plus 1 delta position gives 4.
        assertEquals(4, VehiclePositionService.getVehiclePositionCount()); // stored again: no duplicates
    }

    @Test
    public void messagesForVehicleAfterDate() throws Exception {
        VehicleService.addVehicles(vehicles(vehicle("V1", "R1", "DCTP")), fleetA);
        Vehicle v1 = VehicleService.getByInoid("V1");
        Date from = ConverterUtil.parseUtcDate("2024-05-01 00:00:00");

        String msgs = "<getTextFromVehicleResponse><GetTextFromVehicleResponse>"
                + msg("2024-04-30 10:00:00", "old") + msg("2024-05-02 10:00:00", "new")
                + "</GetTextFromVehicleResponse></getTextFromVehicleResponse>";
        // One message is dated before `from` (30 April) and one after it (2 May), and only the
        // later one is returned by the query below.
        MessageService.addMessagesForVehicle(MessageService.convertVehicleMessageList(
                parse(VehicleMessageListResponse.class, msgs).getMessageList()), v1, true, from);
        List<Message> messages = MessageService.getMessagesForVehicleAfterDate("V1", from);
        assertEquals(1, messages.size());
        assertEquals("new", messages.get(0).getFreetextMsg());
        assertTrue(messages.get(0).getVehicleMessage());
        // The message points to its vehicle by the vehicle's row id.
        assertEquals(v1.getId(), messages.get(0).getVehicleLink());

        String tm = "<getTextMessages4VehicleResponse resultSize='1' responseSize='1'><MessagesForVehicle vehicleId='V1'>"
                + tmMsg("2024-04-30 10:00:00", true, "old") + tmMsg("2024-05-02 10:00:00", false, "to vehicle")
                + "</MessagesForVehicle></getTextMessages4VehicleResponse>";
        List<TmMessage> tmMessages = TmMessageService.convertMessageList(
                parse(TmMessageListResponse.class, tm).getMessageList().get(0).getMessages(), "V1");
        TmMessageService.addMessagesForVehicle(tmMessages, v1, false, from);
        List<TmMessage> after = TmMessageService.getMessagesForVehicleAfterDate("V1", from);
        assertEquals(1, after.size());
        assertEquals("to vehicle", after.get(0).getMessage());
        assertFalse(after.get(0).getFromVehicle());
        // With the epoch as the start, the overload that takes a Vehicle returns both messages, so
        // the 30 April message was stored and only the date filter left it out above.
        assertEquals(2, TmMessageService.getMessagesForVehicleAfterDate(v1, new Date(0)).size());
    }

    @Test
    public void messagesWithoutTimeStoredWithTheOthers() throws Exception {
        VehicleService.addVehicles(vehicles(vehicle("V1", "R1", "DCTP")), fleetA);
        Vehicle v1 = VehicleService.getByInoid("V1");
        Date from = ConverterUtil.parseUtcDate("2024-05-01 00:00:00");

        // This input has a message with no timestamps and the same "new" message twice, and only 1
        // row counts as after `from`.
        String msgs = "<getTextFromVehicleResponse><GetTextFromVehicleResponse><Msg><Header><VehicleID>V1</VehicleID>"
                + "</Header><Body><FreetextMsg>no time</FreetextMsg></Body></Msg>" + msg("2024-05-02 10:00:00", "new")
                + msg("2024-05-02 10:00:00", "new") + "</GetTextFromVehicleResponse></getTextFromVehicleResponse>";
        MessageService.addMessagesForVehicle(MessageService.convertVehicleMessageList(
                parse(VehicleMessageListResponse.class, msgs).getMessageList()), v1, true, from);
        assertEquals(1, MessageService.getMessagesForVehicleAfterDate("V1", from).size());

        String tm = "<getTextMessages4VehicleResponse resultSize='1' responseSize='1'><MessagesForVehicle vehicleId='V1'>"
                + "<Messages><FromVehicle>true</FromVehicle><Message>no time</Message></Messages>"
                + tmMsg("2024-05-02 10:00:00", true, "new") + tmMsg("2024-05-02 10:00:00", true, "new")
                + "</MessagesForVehicle></getTextMessages4VehicleResponse>";
        TmMessageService.addMessagesForVehicle(TmMessageService.convertMessageList(
                parse(TmMessageListResponse.class, tm).getMessageList().get(0).getMessages(), "V1"), v1, true, from);
        // The same outcome holds for TM messages: one untimed entry and a repeated one still give
        // a single row after `from`.
        assertEquals(1, TmMessageService.getMessagesForVehicleAfterDate("V1", from).size());
    }

    @Test
    public void performanceAnalysisAndTimeManagement_fifteenMinuteCache() throws Exception {
        VehicleService.addVehicles(vehicles(vehicle("V1", "R1", "DCTP")), fleetA);
        DriverService.addDrivers(parse(DriverListResponse.class, "<getDriverResponse><GetDriverResponse>"
                + driver("1", "DRV1", "Max") + "</GetDriverResponse></getDriverResponse>").getDriverList(), fleetA);
        Vehicle vehicle = VehicleService.getByInoid("V1");
        Driver driver = DriverService.getByDrivernameid("DRV1");
        // Rows stored during this test are newer than fifteenMinutesAgo and older than inAMinute.
        // Queries with the first date find them and queries with the second return null, so the
        // lookups compare the storage time, not the report's 2024 period.
        Date fifteenMinutesAgo = new Date(System.currentTimeMillis() - 15 * MINUTE);
        Date inAMinute = new Date(System.currentTimeMillis() + MINUTE);

        String uniXml = "<getUniversalPerformanceAnalysisDriverResponse><GetUniversalPerformanceAnalysisDriverResponse>"
                + "<UniversalPerformanceAnalysisDriverReport><ID>PA1</ID><Period><Begin>2024-05-01 08:00:00</Begin>"
                + "<End>2024-05-01 12:00:00</End></Period><DriverNameID>DRV1</DriverNameID><VehicleID>V1</VehicleID>"
                + "<Grades><IdlingTimeGrading>2.5</IdlingTimeGrading><OverspeedTimeGrading>3.5</OverspeedTimeGrading>"
                + "<EconomicDrivingGrading>1.5</EconomicDrivingGrading></Grades>"
                + "</UniversalPerformanceAnalysisDriverReport></GetUniversalPerformanceAnalysisDriverResponse>"
                + "</getUniversalPerformanceAnalysisDriverResponse>";
        for (int i = 0; i < 2; i++) { // the second one replaces the first
            PerformanceAnalysisUni uni = PerformanceAnalysisUniService.createPaUniFromResponse(
                    parse(DriverPerfAnalysUniResponse.class, uniXml));
            uni.setDriver(driver);
            PerformanceAnalysisUniService.addPerformanceAnalysisUni(uni);
        }
        // Two adds leave one row: the second analysis replaced the first.
        assertEquals(1, DBManager.getInstance().getPerformanceAnalysisUniDao().count());
        PerformanceAnalysisUni uni = PerformanceAnalysisUniService.getPaUniByDriverGreaterDate(driver, fifteenMinutesAgo);
        // The grades are stored under other names: IdlingTimeGrading becomes stoptime,
        // OverspeedTimeGrading becomes overspeed time and EconomicDrivingGrading becomes economic
        // driving.
        assertEquals("2.5", uni.getStoptime());
        assertEquals("3.5", uni.getOverspeedTime());
        assertEquals("1.5", uni.getEconomicDriving());
        assertEquals("V1", uni.getVId());
        assertEquals("2024-05-01 12:00:00", uni.getEnd());
        assertNull(PerformanceAnalysisUniService.getPaUniByDriverGreaterDate(driver, inAMinute));
        // This row was linked only to the driver, so a lookup by vehicle finds nothing.
        assertNull(PerformanceAnalysisUniService.getPaUniByVehicleGreaterDate(vehicle, fifteenMinutesAgo));

        PerformanceAnalysisMB mb = PerformanceAnalysisMBService.createPaMBFromResponse(parse(
                VehiclePerfAnalysMBResponse.class, "<getMBPerformanceAnalysisVehicleResponse>"
                        + "<GetMBPerformanceAnalysisVehicleResponse><MBPerformanceAnalysisVehicleReport><ID>MB1</ID>"
                        + "<TotalDistance>12345</TotalDistance></MBPerformanceAnalysisVehicleReport>"
                        + "</GetMBPerformanceAnalysisVehicleResponse></getMBPerformanceAnalysisVehicleResponse>"));
        mb.setVehicle(vehicle);
        PerformanceAnalysisMBService.addPerformanceAnalysisMB(mb);
        assertEquals("12345", PerformanceAnalysisMBService.getPaMBByVehicleGreaterDate(vehicle, fifteenMinutesAgo)
                .getTotalDistance());
        assertNull(PerformanceAnalysisMBService.getPaMBByVehicleGreaterDate(vehicle, inAMinute));

        // The prognosis fills remaining and day drive time from DriveTimeDay's RemainingDriveTime
        // and Duration, and fills ATS parameter and end from LastActivity.
        TimeManagement tm = TimeManagementService.createTimeManagementFromResponse(parse(
                DrivingTimesAndRestPeriodsResponse.class, "<getDriverPrognosisResponse><GetDriverPrognosisResponse>"
                        + "<DriverPrognosis><LastActivity><Begin>2024-05-01 08:00:00</Begin><End>2024-05-01 09:00:00</End>"
                        + "<ATSParameter>1</ATSParameter></LastActivity><DriveTimeDay><RemainingDriveTime>7200"
                        + "</RemainingDriveTime><Duration>3600</Duration></DriveTimeDay><DriverNameId>DRV1</DriverNameId>"
                        + "</DriverPrognosis></GetDriverPrognosisResponse></getDriverPrognosisResponse>"));
        tm.setDriver(driver);
        TimeManagementService.addTimeManagement(tm);
        TimeManagement cached = TimeManagementService.getTimeManagementByDriverGreaterDate(driver, fifteenMinutesAgo);
        assertEquals("7200", cached.getRemainingDrvTimeDay());
        assertEquals("3600", cached.getDrvTimeDay());
        assertEquals("1", cached.getAtsParameter());
        assertEquals("2024-05-01 09:00:00", cached.getEnd());
        assertNull(TimeManagementService.getTimeManagementByDriverGreaterDate(driver, inAMinute));
    }

    @Test
    public void clearDatabaseEmptiesEveryTable() {
        DBManager m = DBManager.getInstance();
        // The vehicle and the driver are inserted first, so they have ids by the time the analysis
        // and time-management rows are linked to them.
        Vehicle vehicle = new Vehicle();
        m.getVehicleDao().insert(vehicle);
        Driver driver = new Driver();
        m.getDriverDao().insert(driver);
        m.getVehicleHardwareDao().insert(new VehicleHardware());
        m.getLastPositionDao().insert(new LastPosition());
        m.getVehiclePositionDao().insert(new VehiclePosition());
        m.getMessageDao().insert(new Message());
        m.getTmMessageDao().insert(new TmMessage());
        PerformanceAnalysisMB mb = new PerformanceAnalysisMB();
        mb.setVehicle(vehicle);
        m.getPerformanceAnalysisMBDao().insert(mb);
        PerformanceAnalysisUni uni = new PerformanceAnalysisUni();
        uni.setDriver(driver);
        m.getPerformanceAnalysisUniDao().insert(uni);
        TimeManagement tm = new TimeManagement();
        tm.setDriver(driver);
        m.getTimeManagementDao().insert(tm);
        // The fleet table is on the list although nothing here inserts a fleet, because setUp
        // already stored A and B.
        AbstractDao<?, ?>[] daos = {m.getVehicleDao(), m.getDriverDao(), m.getFleetDao(), m.getVehicleHardwareDao(),
                m.getLastPositionDao(), m.getVehiclePositionDao(), m.getMessageDao(), m.getTmMessageDao(),
                m.getPerformanceAnalysisMBDao(), m.getPerformanceAnalysisUniDao(), m.getTimeManagementDao()};
        for (AbstractDao<?, ?> dao : daos) {
            // Every table must hold a row first, or the zero counts after clearing would prove
            // nothing.
            assertTrue(dao.getTablename(), dao.count() > 0);
        }

        m.clearDatabase();

        for (AbstractDao<?, ?> dao : daos) {
            assertEquals(dao.getTablename(), 0, dao.count());
        }
    }

    @Test
    public void dbKeyKeptWhenTheKeystoreFailsOnce() throws Exception {
        // Reads the key that the init in setUp stored, before the run in which the keystore fails.
        SecureStorage storage = new SecureStorage(RuntimeEnvironment.getApplication());
        String dbKey = storage.GetAsync("com.norsalin.app.lite.dbkey");
        // Closes the database so that the next init starts over.
        DBManager.getInstance().destroy();
        Security.removeProvider("AndroidKeyStore");
        AndroidKeyStoreProvider failingOnce = new AndroidKeyStoreProvider();
        // Makes FailingOnceStore the implementation of the AndroidKeyStore type, replacing the
        // provider that was removed just before.
        failingOnce.put("KeyStore.AndroidKeyStore", FailingOnceStore.class.getName());
        Security.addProvider(failingOnce);
        // Arms a single failure, and the store clears the flag itself when it throws.
        FailingOnceStore.fail = true;
        try {
            DBManager.init(RuntimeEnvironment.getApplication());
        } finally {
            Security.removeProvider("AndroidKeyStore");
            Security.addProvider(new AndroidKeyStoreProvider());
        }
        // The key read after the failing init equals the one from before, so the single failure
        // did not lead to a new key being stored.
        assertEquals(dbKey, storage.GetAsync("com.norsalin.app.lite.dbkey"));
    }

    /** The keystore stand-in whose next load fails, as a keystore that is busy for a moment does. */
    public static class FailingOnceStore extends AndroidKeyStoreProvider.Store {
        /**
         * This is a static because the JCA creates the store instance and the test has no
         * reference to it.
         */
        static boolean fail;

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            if (fail) {
                fail = false;
                throw new IllegalStateException("keystore busy");
            }
        }
    }

    // --- SOAP snippets, parsed by IceSoap like the real responses (prefixes do not matter to it)

    static <T> T parse(Class<T> type, String xml) throws Exception {
        // Every apostrophe becomes a double quote, which lets the snippets be written without
        // escapes, but it also means snippet text must not contain a real apostrophe.
        T result = new IceSoapParserImpl<T>(type).parse(
                new ByteArrayInputStream(xml.replace('\'', '"').getBytes(StandardCharsets.UTF_8)));
        // A null parse result fails here rather than later inside a service call.
        assertNotNull(result);
        return result;
    }

    private static Fleet fleet(String name) {
        Fleet fleet = new Fleet();
        fleet.setName(name);
        return fleet;
    }

    private static String vehicle(String inoid, String registration, String hardware) {
        // Builds one vehicle with inoid as an attribute, chassis "ch-" plus inoid, number "num-"
        // plus inoid, and a fixed hardware id of 7.
        return "<VEHICLE inoid='" + inoid + "'><CHASSIS>ch-" + inoid + "</CHASSIS><FLEETVEHICLE><VEHICLENUMBER>num-"
                + inoid + "</VEHICLENUMBER><REGISTRATION>" + registration + "</REGISTRATION></FLEETVEHICLE>"
                + "<VEHICLEHARDWARE><HARDWARE>" + hardware + "</HARDWARE><HARDWAREID>7</HARDWAREID></VEHICLEHARDWARE>"
                + "</VEHICLE>";
    }

    private static List<VehicleResponse> vehicles(String... vehicles) throws Exception {
        // Joins the vehicle snippets into one response, so a single call can store several
        // vehicles.
        return new ArrayList<>(parse(VehicleListResponse.class, "<getVehicleResponse><GetVehicleResponse>"
                + String.join("", vehicles) + "</GetVehicleResponse></getVehicleResponse>").getVehicleList());
    }

    private static String driver(String id, String nameId, String firstName) {
        // Uses a namespace prefix declared on the element itself. The last name is "Last-" plus
        // the name id and the status is always ACTIVE.
        return "<p725:DriverInfo xmlns:p725='urn:x'><p725:DriverID>" + id + "</p725:DriverID><p725:DriverNameID>" + nameId
                + "</p725:DriverNameID><p725:FirstName>" + firstName + "</p725:FirstName><p725:LastName>Last-" + nameId
                + "</p725:LastName><p725:Comment>c</p725:Comment><p725:Status>ACTIVE</p725:Status></p725:DriverInfo>";
    }

    private static String lastPos(String driver, String vehicle, String time) {
        // The timestamp is an attribute of Position, and the latitude and longitude are fixed at
        // 48.1 and 11.5.
        return "<Positions><DriverNameID>" + driver + "</DriverNameID><VehicleID>" + vehicle + "</VehicleID>"
                + "<Position timestamp='" + time + "'><Lat>48.1</Lat><Long>11.5</Long></Position></Positions>";
    }

    private static String pos(String vehicle, String time) {
        return "<Msg><Header><VehicleID>" + vehicle + "</VehicleID><VehicleTimestamp>" + time + "</VehicleTimestamp>"
                + "<Position><Lat>48.1</Lat><Long>11.5</Long></Position></Header></Msg>";
    }

    private static String msg(String serverTime, String text) {
        // Always for vehicle V1, with the server and vehicle timestamps set to the same time.
        return "<Msg><Header><VehicleID>V1</VehicleID><ServerTimestamp>" + serverTime + "</ServerTimestamp>"
                + "<VehicleTimestamp>" + serverTime + "</VehicleTimestamp></Header><Body><FreetextMsg>" + text
                + "</FreetextMsg></Body></Msg>";
    }

    private static String tmMsg(String sentTime, boolean fromVehicle, String text) {
        // The fromVehicle flag is written into the XML as "true" or "false".
        return "<Messages><SentTime>" + sentTime + "</SentTime><FromVehicle>" + fromVehicle + "</FromVehicle>"
                + "<Message>" + text + "</Message></Messages>";
    }
}
