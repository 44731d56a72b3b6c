/*
 * Shows the detail page for one vehicle handed over as a VehicleParcelable extra: name,
 * registration, current driver, hardware, and links to positions, messages and performance
 * analysis pages. onCreate first fills placeholder labels, then takes the vehicle from the intent
 * or saved state, looks it up by inoid, fills the cells and starts loaders for analysis data,
 * positions and messages. Rights from CurrentUser decide which links appear and whether TM3G or
 * TM2G messages are used, with the same check in the link and the loader. Without a vehicle the
 * activity closes at once.
 */
package com.norsalin.app.lite.vehicle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.db.DispoMessageDataLoader;
import com.norsalin.app.lite.db.LastPositionService;
import com.norsalin.app.lite.db.PerformanceAnalysisDataLoader;
import com.norsalin.app.lite.db.TmMessageDataLoader;
import com.norsalin.app.lite.db.VehicleMessageDataLoader;
import com.norsalin.app.lite.db.VehiclePositionCallback;
import com.norsalin.app.lite.db.VehiclePositionDataLoader;
import com.norsalin.app.lite.db.VehicleService;
import com.norsalin.app.lite.db.model.generated.Driver;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.db.model.generated.VehicleHardware;
import com.norsalin.app.lite.driver.DriverActivity;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.model.CurrentUser;
import com.norsalin.app.lite.model.DriverParcelable;
import com.norsalin.app.lite.model.VehicleParcelable;
import com.norsalin.app.lite.util.AbstractActionBarActivity;
import com.norsalin.app.lite.util.AnalyticsLogger;
import com.norsalin.app.lite.util.ConverterUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Activity für Detail Anzeige der Fahrzeuge
 */
public class VehicleActivity extends AbstractActionBarActivity {

    private static final String TAG = VehicleActivity.class.getSimpleName();
    public static final String VEHICLE_CALLED_FROM = "VCF";
    /**
     * Key of the vehicle parcelable in the starting intent and in saved state; also used for the
     * vehicle extra passed to linked pages.
     */
    public static final String EXTRA_VEHICLE = "extra_vehicle";
    public static final int VEHICLE_FROM_LIST = 1;

    /**
     * Taken from the intent or saved state; drives every cell and link.
     */
    private VehicleParcelable vehicle;
    /**
     * Database vehicle for the same inoid; may be null, and then no data loaders run.
     */
    private Vehicle vehicleByInoid;

    /**
     * Hardware codes that translateHardware maps to display names.
     */
    private static final String HARDWARE_DCTP = "DCTP";
    private static final String HARDWARE_DCTP_FMS = "DCTP/FMS";
    private static final String HARDWARE_DCFAP = "DCFAP";
    private static final String HARDWARE_DCFAP_FMS = "DCFAP/FMS";
    private static final String HARDWARE_DPG2 = "DispoPilotGuide2";
    /**
     * At most this many hardware entries are shown, one per cell.
     */
    private static final int MAX_NUMBER_HARDWARES = 2;

    /**
     * Fallback for both the preference index and the day count in getPositions and getMessages.
     */
    private static final int DEFAULT_INTERVAL = 2;

    /**
     * Erstellen und initialisieren der Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehicle);

        // Runs before the vehicle is read, so the cells have titles and empty values even if the
        // activity finishes right after.
        initLabelsAndEmptyData();

        vehicle = getIntent().getParcelableExtra(EXTRA_VEHICLE);

        // The saved state is consulted only when the intent carries no vehicle.
        if (vehicle == null && savedInstanceState != null) {
            // parcelable could not be read --> was destroyed through android
            vehicle = savedInstanceState.getParcelable(EXTRA_VEHICLE);
        }

        if (vehicle != null) {
            // Must come before initVehicleData, whose loaders skip their work while vehicleByInoid
            // is null.
            loadVehicleFromDB();
            initVehicleData();
            initActionBar();
        } else {
            // Nothing can be shown without a vehicle.
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        if (vehicle != null) {
            // recovery when this activity got destroyed by the android system due to low memory
            // the vehicle information will be restored from the outstate bundle without accessing managed data services
            outState.putParcelable(EXTRA_VEHICLE, vehicle);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsLogger.log("Enter Vehicle detail page");
    }


    /**
     * Lade Fahrzeug
     */
    private void loadVehicleFromDB() {
        // May yield null when no row matches the inoid; every user of the result checks first.
        vehicleByInoid = VehicleService.getByInoid(vehicle.getInoid());
    }

    /**
     * Ladet verschiedene Labels
     */
    private void initLabelsAndEmptyData() {

        setTitleInCell(R.id.vehicle_name_cell, getString(R.string.label_name));
        setValueInCell(R.id.vehicle_name_cell, "");

        setTitleInCell(R.id.vehicle_reg_cell, getString(R.string.label_regno));
        setValueInCell(R.id.vehicle_reg_cell, "");

        setTitleInCell(R.id.vehicle_positions_cell, getString(R.string.label_positions));
        // The driver cell only gets a placeholder title here; setDriverNameAndLink later sets its
        // title and value.
        setTitleInCell(R.id.vehicle_driver_cell, getString(R.string.unknown_driver));

    }

    /**
     * Ladet alle Datem zu dem Fahrzeug
     */
    private void initVehicleData() {

        // setData fills the view directly; the three calls after it only start loaders.
        setData();
        getPerformanceAnalysisData();
        getPositions();
        getMessages();

    }

    /**
     * Setzt alle Value in bereits vordefinierte TextViews ein und erstellt die Buttons zu Positionen und Nachrichten
     */
    private void setData() {

        setValueInCell(R.id.vehicle_name_cell, vehicle.getVehiclenumber());
        // Treats both null and the literal string "null" as missing and shows "-".
        setValueInCell(R.id.vehicle_reg_cell, (vehicle.getRegistration() != null && !"null".equals(vehicle.getRegistration())) ? vehicle.getRegistration() : "-");

        setDriverNameAndLink();

        // With TM3G rights the link appears if the vehicle has DispoPilot or TM2G rights exist;
        // with only TM2G rights it always appears; with neither, the messages cell stays as laid
        // out.
        if (isTM3GEnabled()) {
            // Only show the TM3G messages if the vehicle is equipped with DiPi as well,
            // otherwise messaging will not work: then the TM2G messages, if enabled
            if (VehicleService.vehicleHasDispoPilot(vehicle.getInoid()) || isTM2GEnabled()) {
                createMessagesLink();
            }
        } else if (isTM2GEnabled()) {
            createMessagesLink();
        } else {
            Log.d(TAG, "Setting up vehicle without messages button " +
                    "because neither TM2G nor TM3G is available for the vehicle: '" +
                    vehicle.getVehiclenumber() + "'");
        }

        createPositionsLink();

        // The section header needs both analysis rights, while each link below needs only its own
        // right.
        if (CurrentUser.hasUniPerformAnalyseVehicleRight() && CurrentUser.hasMBPerformAnalyseVehicleRight()) {
            createPASectionHead(getString(R.string.vehicle_perform_analysis));
        }

        if (CurrentUser.hasMBPerformAnalyseVehicleRight()) {
            createPAMBLink();
        }

        if (CurrentUser.hasUniPerformAnalyseVehicleRight()) {
            createPAUniLink();
        }

        createHardwareSectionHead(getString(R.string.vehicle_hardware));
        // Hardware cells are filled last from the vehicle's hardware list.
        setHardware();
    }

    /**
     * Are TM2G message features enabled. If not, no messages of this service will be shown in the
     * various views
     *
     * @return true is TM2G is supported
     */
    private boolean isTM2GEnabled() {
        return CurrentUser.hasTextServiceRight();
    }

    /**
     * Are TM3G message features enabled. If not, no messages of this service will be shown in the
     * various views
     *
     * @return true is TM3G is supported
     */
    private boolean isTM3GEnabled() {
        return CurrentUser.hasTM3GRights();
    }


    /**
     * Erstellt Nachrichten Button
     */
    private void createMessagesLink() {
        setTitleInCell(R.id.vehicle_messages_cell, getString(R.string.label_messages));
        getCell(R.id.vehicle_messages_cell).setVisibility(View.VISIBLE);
        // Same condition as getMessages: the TM3G list opens only when TM3G rights and DispoPilot
        // both hold, otherwise the TM2G list, which covers TM3G rights without DispoPilot but with
        // TM2G rights.
        if (isTM3GEnabled() && VehicleService.vehicleHasDispoPilot(vehicle.getInoid())) {
            getCell(R.id.vehicle_messages_cell).setOnClickListener(new VehicleClickListener(VehicleMessageListActivity.class, vehicle));
        } else {
            getCell(R.id.vehicle_messages_cell).setOnClickListener(new VehicleClickListener(VehicleMsgListActivity.class, vehicle));
        }
    }

    /**
     * Erstellt Positions Button
     */
    private void createPositionsLink() {
        setTitleInCell(R.id.vehicle_positions_cell, getString(R.string.label_positions));
        // Added for every vehicle, with no rights check.
        getCell(R.id.vehicle_positions_cell).setOnClickListener(new VehicleClickListener(VehiclePosListActivity.class, vehicle));
    }

    /**
     * Erstellt Fahrzeugbewertung Header
     */
    private void createPASectionHead(String title) {
        getCell(R.id.vehicle_pa_section_cell).setVisibility(View.VISIBLE);
        setTitleInCell(R.id.vehicle_pa_section_cell, title);
    }

    /**
     * Erstellt Hardware Header
     */
    private void createHardwareSectionHead(String title) {

        setTitleInCell(R.id.vehicle_hardware_section_cell, title);
    }

    /**
     * Erstellt MB Button
     */
    private void createPAMBLink() {
        setTitleInCell(R.id.vehicle_pa_mb_cell, getString(R.string.label_mb));
        getCell(R.id.vehicle_pa_mb_cell).setVisibility(View.VISIBLE);
        getCell(R.id.vehicle_pa_mb_cell).setOnClickListener(new VehicleClickListener(VehiclePerformAnalysMBActivity.class, vehicle));
    }

    /**
     * Erstellt UNI Button
     */
    private void createPAUniLink() {
        setTitleInCell(R.id.vehicle_pa_uni_cell, getString(R.string.vehicle_universal));
        getCell(R.id.vehicle_pa_uni_cell).setVisibility(View.VISIBLE);
        getCell(R.id.vehicle_pa_uni_cell).setOnClickListener(new VehicleClickListener(VehiclePerformAnalysUniActivity.class, vehicle));
    }


    /**
     * Holt alle Hardware informationen die gefunden wurden von dem gewählten Fahrzeug
     */
    private void setHardware() {

        // Looked up by inoid; the code below expects a non-null list.
        List<VehicleHardware> vehicleHardwareList = VehicleService.getHardwareForVehicle(vehicle.getInoid());

        // The first hardware cell is always filled, with "-" when there is no hardware.
        TextView hwTextField = (TextView) getCell(R.id.vehicle_hardware1_cell).findViewById(R.id.vehicle_hardware1_cell);

        // Entry 0 goes to the first cell; with at least two entries, entry 1 goes to the second
        // cell, which is made visible. A list of three shows only the first two.
        if (!vehicleHardwareList.isEmpty()) {
            Log.d(TAG, "Have hardware list of size " + vehicleHardwareList.size());
            String text = vehicleHardwareList.get(0).getHardware();
            text = translateHardware(text);
            hwTextField.setText(text);

            if (vehicleHardwareList.size() >= MAX_NUMBER_HARDWARES) {
                String text2 = vehicleHardwareList.get(1).getHardware();
                text2 = translateHardware(text2);
                getCell(R.id.vehicle_hardware2_cell).setVisibility(View.VISIBLE);
                TextView hw2TextField = (TextView) getCell(R.id.vehicle_hardware2_cell).findViewById(R.id.vehicle_hardware2_cell);
                hw2TextField.setText(text2);
            }
        } else {
            hwTextField.setText("-");
        }
    }

    /**
     * Erstellt Fahrer Button und setzt Fahrer Namen
     */
    private void setDriverNameAndLink() {
        String name = getString(R.string.unknown_driver);
        // The driver comes from this vehicle's last position data.
        Driver driverForVehicleInoid = LastPositionService.getDriverForVehicleInoid(vehicle.getInoid());
        if (driverForVehicleInoid != null) {
            // Shown as "Last, First".
            name = driverForVehicleInoid.getLastName() + ", " + driverForVehicleInoid.getFirstName();

            DriverParcelable dParcelable = new DriverParcelable(driverForVehicleInoid);
            getCell(R.id.vehicle_driver_cell).setOnClickListener(new VehicleClickListener(DriverActivity.class, dParcelable));
            getCell(R.id.vehicle_driver_cell).setClickable(true);
        } else {
            // Without a driver the cell is not clickable, so no DriverActivity can be opened.
            getCell(R.id.vehicle_driver_cell).setClickable(false);
        }

        // Title and value are set in both cases; the value stays the unknown-driver text when no
        // driver was found.
        setTitleInCell(R.id.vehicle_driver_cell, getString(R.string.label_driver) + ":");
        setValueInCell(R.id.vehicle_driver_cell, name);

    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Klick Listener für die Buttons der einzelnen Vehicles
     */
    class VehicleClickListener implements View.OnClickListener {

        /**
         * Activity started on click.
         */
        private final Class<? extends Activity> clazz;
        /**
         * Extras to pass; onClick chooses each key by the extra's type.
         */
        private final Parcelable[] parcelables;

        public VehicleClickListener(final Class<? extends Activity> clazz, final Parcelable... parcelables) {
            this.clazz = clazz;
            this.parcelables = parcelables;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(VehicleActivity.this, clazz);
            // VehicleParcelable goes under EXTRA_VEHICLE, DriverParcelable under
            // "intent_extra_driver", any other type under its simple class name; a later extra
            // with the same key replaces an earlier one.
            for (final Parcelable parcelable : parcelables) {
                if (parcelable instanceof VehicleParcelable) {
                    intent.putExtra(EXTRA_VEHICLE, parcelable);
                } else if (parcelable instanceof DriverParcelable) {
                    intent.putExtra("intent_extra_driver", parcelable);
                } else {
                    intent.putExtra(parcelable.getClass().getSimpleName(), parcelable);
                }
            }
            startActivity(intent);
        }
    }

    /**
     * Lädt Performance Analyse Daten
     */
    private void getPerformanceAnalysisData() {
        // Skipped when no database vehicle was found.
        if (vehicleByInoid == null) {
            return;
        }
        // MB and Uni analysis data are requested through separate loader instances.
        new PerformanceAnalysisDataLoader().loadVehiclePaMB(vehicleByInoid);
        new PerformanceAnalysisDataLoader().loadVehiclePaUni(vehicleByInoid);
    }

    /**
     * Lädt alle Nachrichten vom Server ende daten dazu
     */
    private void getMessages() {
        if (vehicleByInoid == null) {
            return;
        }
        // The stored index picks an entry of message_interval_array, index 2 when unset.
        int interval = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("PREF_MSG_INTERVAL_IDX", DEFAULT_INTERVAL);
        String[] messageIntervalArray = getResources().getStringArray(R.array.message_interval_array);
        String messageIntervalValue = messageIntervalArray[interval];
        int intValue = DEFAULT_INTERVAL;

        // Only an all-digit entry is parsed; any other entry keeps the 2-day default.
        if (StringUtils.isNumeric(messageIntervalValue)) {
            intValue = Integer.parseInt(messageIntervalValue);
        }

        // Get message interval start time
        Calendar startCal = new GregorianCalendar();
        // Start is now minus that many days: an entry "7" makes the loaders fetch from a week ago.
        startCal.add(Calendar.DATE, -intValue);
        // With TM3G rights and DispoPilot only TM3G messages load; otherwise, with TM2G rights,
        // VehicleMessageDataLoader and DispoMessageDataLoader both load from the same start; with
        // neither, nothing loads.
        if (isTM3GEnabled() && VehicleService.vehicleHasDispoPilot(vehicle.getInoid())) {
            Log.d(TAG, "Loading TM3G messages for vehicle " + vehicle.getInoid());
            new TmMessageDataLoader().loadMessages(vehicle.getInoid(), startCal.getTime());
        } else if (isTM2GEnabled()) {
            Log.d(TAG, "Loading TM2G messages for vehicle " + vehicle.getInoid());
            new VehicleMessageDataLoader().loadMessages(vehicle.getInoid(), startCal.getTime());
            new DispoMessageDataLoader().loadMessages(vehicle.getInoid(), startCal.getTime());
        }
    }

    /**
     * Lädt alle Position vom Server ende daten dazu
     */
    private void getPositions() {
        if (vehicleByInoid == null) {
            return;
        }
        // Same scheme as getMessages, using the position preference and array: index 2 by default,
        // and a 2-day fallback for non-numeric entries.
        int interval = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("PREF_POS_INTERVAL_IDX", DEFAULT_INTERVAL);
        String[] posIntervalArray = getResources().getStringArray(R.array.position_interval_array);
        String posIntervalValue = posIntervalArray[interval];
        int intValue = DEFAULT_INTERVAL;

        if (StringUtils.isNumeric(posIntervalValue)) {
            intValue = Integer.parseInt(posIntervalValue);
        }

        // Get position interval start time
        Calendar startCal = new GregorianCalendar();
        startCal.add(Calendar.DATE, -intValue);
        Log.d(TAG, "Loading positions for vehicle " + vehicle.getInoid());
        // The start time is passed as a UTC-formatted string rather than a Date, and no callback
        // is given.
        new VehiclePositionDataLoader((VehiclePositionCallback) null).loadData(vehicle.getInoid(), ConverterUtil.getDateFormatUTC().format(startCal.getTime()));
    }


    /**
     * Übersetzt Hardwarecode in lesbare Namen
     *
     * @param hardware Hardwarecode
     * @return lesbarer Hardware Name
     */
    private String translateHardware(String hardware) {
        // Maps the known codes to display names; any other code, null included, is returned
        // unchanged, and "DispoPilotGuide2" maps to itself.
        if (HARDWARE_DCTP.equals(hardware)) {
            hardware = "Telematikplattform";
        } else if (HARDWARE_DCTP_FMS.equals(hardware)) {
            hardware = "Telematikplattform/FMS";
        } else if (HARDWARE_DCFAP.equals(hardware)) {
            hardware = "DispoPilot";
        } else if (HARDWARE_DCFAP_FMS.equals(hardware)) {
            hardware = "DispoPilot/FMS";
        } else if (HARDWARE_DPG2.equals(hardware)) {
            hardware = HARDWARE_DPG2;
        }
        return hardware;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Adds the info action on top of whatever the base class put in the menu.
        getMenuInflater().inflate(R.menu.info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "->onOptionsItemSelected: " + item.getItemId());

        // Info opens InformationActivity and home closes this page; other items go to the base
        // class, whose result is returned.
        switch (item.getItemId()) {
            case R.id.action_info:
                Intent intent = new Intent(this, InformationActivity.class);
                startActivity(intent);
                break;
            case android.R.id.home:
                Log.d(TAG, "android.R.id.home");
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Generate a phrase to show in the UI to distinguish vehicles from another.
     * This method is shared among different views and classes to avoid inconsistencies
     * due to multiple implementations of the same function
     *
     * @param vehicle the vehicle to generate the name for
     * @return the phrase to show in the UI
     */
    public static String generateVehicleName(Vehicle vehicle) {
        // Builds "number / registration - chassis(inoid)", leaving out the registration part when
        // it is null: number "12", registration "AB 1", chassis "X9", inoid 5 give "12 / AB 1 -
        // X9(5)", or "12 / X9(5)" without registration.
        StringBuilder sb = new StringBuilder(vehicle.getVehiclenumber()).append(" / ");

        if (vehicle.getRegistration() != null) {
            sb.append(vehicle.getRegistration());
            sb.append(" - ");
        }

        sb.append(vehicle.getChassis())
                .append("(").append(vehicle.getInoid()).append(")");
        return sb.toString();
    }
}
