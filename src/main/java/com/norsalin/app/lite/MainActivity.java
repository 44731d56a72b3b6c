/*
 * Main home screen of the app. It resolves the logged-in user's fleet, then enables the vehicle,
 * driver and mapping widgets with counts read from the local database, and opens their screens
 * with the fleet attached. onCreate reads the server URL, prepares the database and either
 * continues with an existing session, tries a relogin, or opens the login screen. The login, fleet
 * and data-loader callbacks then store the fleet, start a DataLoader, initialize the buttons and
 * load the service-partner list once on a background thread. While resumed and consented,
 * ReloadDataHandler refreshes connectivity banners and reloads data every ten seconds;
 * mFleetParcelable and mIsResumed are the state these paths share.
 */
package com.norsalin.app.lite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.consent.ConsentActivity;
import com.norsalin.app.lite.db.DBManager;
import com.norsalin.app.lite.db.DataLoader;
import com.norsalin.app.lite.db.DataLoaderJobExecutor;
import com.norsalin.app.lite.db.DriverDataLoader;
import com.norsalin.app.lite.db.DriverListCallBack;
import com.norsalin.app.lite.db.DriverService;
import com.norsalin.app.lite.db.FleetService;
import com.norsalin.app.lite.db.VehicleDataLoader;
import com.norsalin.app.lite.db.VehicleListCallBack;
import com.norsalin.app.lite.db.VehicleService;
import com.norsalin.app.lite.db.model.generated.Fleet;
import com.norsalin.app.lite.driver.DriverListActivity;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.layout.Widget;
import com.norsalin.app.lite.login.LoginActivity;
import com.norsalin.app.lite.mapping.MappingActivity;
import com.norsalin.app.lite.model.CurrentUser;
import com.norsalin.app.lite.model.CurrentUserListener;
import com.norsalin.app.lite.model.FBFleet;
import com.norsalin.app.lite.model.FBLoginListener;
import com.norsalin.app.lite.model.FBUser;
import com.norsalin.app.lite.model.FleetListener;
import com.norsalin.app.lite.model.FleetParcelable;
import com.norsalin.app.lite.model.ServiceEndpoints;
import com.norsalin.app.lite.settings.SettingsActivity;
import com.norsalin.app.lite.util.AbstractActionBarActivity;
import com.norsalin.app.lite.util.FBServiceProviderManager;
import com.norsalin.app.lite.util.FBUserManager;
import com.norsalin.app.lite.util.FBUtils;
import com.norsalin.app.lite.util.LoginExceptions;
import com.norsalin.app.lite.util.UserConsentmentManager;
import com.norsalin.app.lite.vehicle.VehicleListActivity;

import java.io.IOException;
import java.util.List;

/**
 * Implements five listener interfaces so the login, fleet, current-user and vehicle/driver loader
 * callbacks all arrive on this activity.
 */
public class MainActivity extends AbstractActionBarActivity implements FBLoginListener, FleetListener, CurrentUserListener, VehicleListCallBack, DriverListCallBack {

    private static final String TAG = "MainActivity";
    /**
     * Key under which the fleet is kept in the saved-instance Bundle and passed as an Intent extra
     * to the vehicle, driver and mapping screens.
     */
    public static final String FLEET_PARCELABLE = "FLEET";
    /**
     * Asset file name opened by loadFBServiceProvider.
     */
    public static final String SERVICE_PARTNER_CSV = "ServicePartner.csv";
    private Widget mVehicleWidget;
    private Widget mDriverWidget;
    private Widget mMappingWidget;
    /**
     * Fleet in use; stays null until initializeFleet or a fleet callback finds a fleet with an id,
     * and is set back to null on logout from settings. Counts and button intents depend on it.
     */
    private FleetParcelable mFleetParcelable;
    private ReloadDataHandler mReloadDataHandler;
    /**
     * True only between a consented onResume and onPause; gates the auth-failure dialog and
     * whether ReloadDataHandler queues another reload.
     */
    private boolean mIsResumed;
    private final UserConsentmentManager mConsentmentManager = new UserConsentmentManager(this);
    /**
     * Keeps a second auth-failure dialog from being stacked while one is open; cleared when its OK
     * button is pressed.
     */
    private boolean mAlertDialogueVisible;
    private DataLoader mLoader;
    /**
     * Static, so it outlives activity recreation within the process; it is set to true and never
     * reset in this class, so only the first call per process starts the loading thread.
     */
    private static boolean sServiceProvidersLoading;

    @Override
    protected String getLogTag() {
        return TAG;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps whatever items the base class adds and appends the info menu.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The info item opens InformationActivity; any other item is left to the base class.
        if (id == R.id.action_info) {
            Intent intent = new Intent(this, InformationActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "->onCreate");
        // Theme is set before setContentView so the layout is inflated with it.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);

        this.mVehicleWidget = (Widget) findViewById(R.id.vehicleWidget);
        this.mDriverWidget = (Widget) findViewById(R.id.driverButton);
        this.mMappingWidget = (Widget) findViewById(R.id.mappingButton);

        // The settings widget gets its listener at once, so settings stays reachable even if login
        // or fleet lookup fails; the other three widgets only get listeners in initializeButtons.
        final View v = findViewById(R.id.settingsWidget);
        v.setOnClickListener(new SettingsWidgetListener());

        // Runs before any login call below, so ServiceEndpoints already holds the configured
        // server URL when relogin starts.
        ReadServerURLFromManifest();

        DBManager.init(this);

        FBUser relogin = null;
        // Relogin is only tried without a valid session; this activity is passed as the listener,
        // so its outcome arrives in loginResponseReceived or loginFailureReceived.
        if (!FBUserManager.hasValidSession()) {
            final FBUserManager fbUserManager = new FBUserManager();
            relogin = fbUserManager.relogin(this, this);
        }
        // Session is checked again after the relogin attempt. With a session, setup runs now; with
        // no session and a null relogin result, the login screen opens; with a non-null result,
        // nothing more happens here and setup is left to the callbacks.
        if (FBUserManager.hasValidSession()) {
            initializationOnSuccessfulLogin(savedInstanceState);
        } else if (relogin == null) {
            startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE_LOGIN);
        }
        Log.d(TAG, "<-onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "->onStart");
        Log.d(TAG, "<-onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "->onResume");
        // Consent is checked first and returns before mIsResumed is set, so no reload loop starts
        // and no dialog can show until a later resume finds the current version consented.
        if (!mConsentmentManager.isCurrentVersionConsented()) {
            Intent intent = new Intent(this, ConsentActivity.class);
            startActivity(intent);
            return;
        }
        checkConnectivity();
        mIsResumed = true;
        // Each resume makes a new handler and queues its first reload DELAY ms later.
        initReloadDataHandler();
        // Started on every resume; stopped only in finish, not in onPause.
        DataLoaderJobExecutor.getInstance().start();
        Log.d(TAG, "<-onResume");
    }

    @Override
    public void finish() {
        // Executor is stopped before the activity finishes, since pausing alone keeps it running.
        DataLoaderJobExecutor.getInstance().stopExecutor();
        super.finish();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "->onPause");
        // Clearing the flag ends the reload chain: at most one already queued reload still runs,
        // and its waitAndReload then schedules nothing.
        mIsResumed = false;
        super.onPause();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "-> onActivityResult");
        if (requestCode == LoginActivity.REQUEST_CODE_LOGIN) {
            // we are in case of front-login
            // we expect a valid session or that we stay at the login screen
            if (resultCode == LoginActivity.LOGIN_OK) {
                // After a successful login, user rights and fleet data are requested and setup is
                // attempted. If the fleet is not yet in the database, initializeFleet returns
                // false and fleetResponseReceived finishes the setup later.
                if (FBUserManager.hasValidSession()) {
                    final String sessionId = FBUserManager.getCurrent().getSessionId();
                    CurrentUser.getCurrentUser(sessionId, this, "0");
                    FBFleet.getCurrentFleet().getFleetData(sessionId, this);
                    initializationOnSuccessfulLogin(null);
                }
            } else if (resultCode != LoginActivity.LOGOUT) {
                finish();
            }
        } else if (requestCode == 10000) {
            if (resultCode == LoginActivity.LOGOUT) {
                mFleetParcelable = null;
                startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE_LOGIN);
            }
        } else if (requestCode == 0 && data == null) {
            finish();
        }
        Log.d(TAG, "<- onActivityResult");
    }

    @Override
    public void currentUserResponseReceived(final String sessionId, final List<String> ownedContract) {
        // Only logs; a null contract list is the failure case.
        if (null == ownedContract) {
            Log.i(TAG, "Received the current user response...has exception");
        } else {
            Log.i(TAG, "Received the current user response... do have the rights stored in the currentuser object now");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        Log.d(TAG, "-> onSaveInstanceState");
        // Saving the fleet lets a recreated activity skip the database lookup in initializeFleet.
        outState.putParcelable(FLEET_PARCELABLE, this.mFleetParcelable);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate has already read the same key from this bundle through initializeFleet, so this
        // repeats that restore later in the lifecycle.
        if (null != savedInstanceState) {
            this.mFleetParcelable = savedInstanceState.getParcelable(FLEET_PARCELABLE);
        }
    }

    private void initializationOnSuccessfulLogin(final Bundle savedInstanceState) {
        // Buttons and service-provider loading run only once a fleet is resolved; otherwise the
        // widgets keep their layout state until a callback calls initializeButtons.
        if (!this.initializeFleet(savedInstanceState)) {
            return;
        }
        initActionBar();
        initializeButtons();
        this.loadFBServiceProviderThread();
    }

    private boolean isFirstAppStart() {
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // Defaults to true when the preference was never written.
        final boolean firstAppStart = sharedPrefs.getBoolean("PREF_FIRST_APPSTART", true);
        Log.d(TAG, "firstAppStart = " + firstAppStart);
        return firstAppStart;
    }

    /**
     * Returns true when a fleet is available, taken from the bundle, the existing field, or the
     * database by the user's fleet name. Example: the user's fleet name is "North" and the stored
     * row has an id and the name "North", so it is wrapped. If the row is missing, has a null id
     * or a different name, it returns false and the field stays null.
     */
    private boolean initializeFleet(final Bundle savedInstanceState) {

        if (null != savedInstanceState) {
            this.mFleetParcelable = savedInstanceState.getParcelable(FLEET_PARCELABLE);
        }

        if (null == this.mFleetParcelable) {
            // happens only it the app is newly started..
            // mFleetParcelable is automatically set when we are called back
            final String fleetName = FBUserManager.getCurrent().getFleetName();
            final Fleet fleetFromDB = FleetService.getFleetByName(fleetName);
            // The name comparison is exact and case-sensitive (String.equals).
            if ((fleetFromDB == null) || (fleetFromDB.getId() == null) || (fleetFromDB.getName() == null) || (!fleetName.equals(fleetFromDB.getName()))) {
                return false;
            }
            this.mFleetParcelable = new FleetParcelable(fleetFromDB);
        }
        return true;
    }

    private void ReadServerURLFromManifest() {
        try {
            // A missing meta-data bundle makes ai.metaData null and throws into the catch below,
            // as does a lookup failure, and the fixed default host is used.
            final ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle bundle = ai.metaData;
            ServiceEndpoints.currentBaseServerUrl = bundle.getString("com.norsalin.fleetapp.serverurl");
        } catch (final Exception e) {
            ServiceEndpoints.currentBaseServerUrl = "www.server.example";

            Log.e(TAG, "Dear developer. Don't forget to configure <meta-data android:name=\"com.norsalin.fleetapp.serverurl\" android:value=\"www.server.example\"/> in your AndroidManifest.xml file.");
        }
    }

    private String ReadAppCenterIdentifierFromManifest() {
        try {
            // Returns null on any failure, including a null meta-data bundle.
            final ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle bundle = ai.metaData;
            return bundle.getString("com.norsalin.fleetapp.analyticsIdentifier");
        } catch (final Exception e) {

            Log.e(TAG, "Dear developer. Don't forget to configure <meta-data android:name=\"com.norsalin.fleetapp.analyticsIdentifier\" android:value=\"Your AppCenterIdentifier\"/> in your AndroidManifest.xml file.");
            return null;
        }
    }

    private void deactivateButtons() {
        // Only the three feature widgets are disabled; settings stays clickable.
        this.mVehicleWidget.setEnabled(false);
        this.mDriverWidget.setEnabled(false);
        this.mMappingWidget.setEnabled(false);
        Log.d(TAG, "Deaktivated buttons");
    }

    private void showAlertDialog() {
        Log.d(TAG, "-> showAlertDialog() ");
        // When not resumed, the failure is only logged and no dialog is kept for later.
        if (mIsResumed) {
            final String title = this.getString(R.string.main_activity_auth_failure_title);
            final String message = this.getString(R.string.main_activity_auth_failure_message);
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(title);
            dialogBuilder.setMessage(message);
            // Not cancelable, so only the OK button closes it; that button also disables the
            // widgets and clears the visibility flag.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    Log.d(TAG, "AlertDialog has been closed");

                    deactivateButtons();
                    mAlertDialogueVisible = false;
                }
            });

            final AlertDialog alert = dialogBuilder.create();
            alert.show();
            // Set after show so that further "500" failures in loginFailureReceived fall through
            // to the plain failed-login banner instead of a new dialog.
            mAlertDialogueVisible = true;
        } else {
            Log.d(TAG, "Activity is not visible or active... do not show alert dialog");
        }
        Log.d(TAG, "<-showAlertDialog() ");
    }

    protected void checkConnectivity() {
        Log.d(TAG, "-> checkConnectivity()");
        final boolean checkOnline = FBUtils.checkOnline(this);
        // Offline: the internet banner shows the no-connection text and the server and update
        // banners are hidden. Online: the internet banner is hidden through the empty message and
        // the other two are shown again.
        if (!checkOnline) {
            setNotification((TextView) findViewById(R.id.activity_main_internet_connection), getString(R.string.toast_no_internet_connection));
            disableNotification((TextView) findViewById(R.id.serverAvailabilityTextView));
            disableNotification((TextView) findViewById(R.id.updateTextView));
        } else {
            setNotification((TextView) findViewById(R.id.activity_main_internet_connection), "");
            enableNotification((TextView) findViewById(R.id.serverAvailabilityTextView));
            enableNotification((TextView) findViewById(R.id.updateTextView));
        }
        Log.d(TAG, "<- checkConnectivity()");
    }

    private void loadFBServiceProviderThread() {
        // Guard and thread keep the asset reading and list building off the UI thread and stop it
        // from running twice per process.
        if (sServiceProvidersLoading) {
            return;
        }
        sServiceProvidersLoading = true;
        final Runnable loadFBServiceProvider = new Runnable() {
            @Override
            public void run() {
                loadFBServiceProvider();
            }
        };
        (new Thread(loadFBServiceProvider)).start();
    }

    private void loadFBServiceProvider() {
        Log.d(TAG, "-> loadFBServiceProvider()");

        try {
            // The drawable and the asset stream are both obtained here and handed to loadList.
            FBServiceProviderManager.loadList(this.getResources().getDrawable(R.drawable.ico_serviceprovider_poi_small),
                    this.getApplicationContext().getAssets().open(SERVICE_PARTNER_CSV));
        } catch (final Resources.NotFoundException e) {
            // Failures are only logged; sServiceProvidersLoading stays true, so there is no retry
            // in this process.
            Log.e(TAG, "Could not find CSV Resource in assets", e);
        } catch (final IOException e) {
            Log.e(TAG, "Error reading ServicePartner file", e);
        }
        Log.d(TAG, "<- loadFBServiceProvider()");
    }

    private void initializeButtons() {
        Log.d(TAG, "-> initializeButtons()");
        // Enables each widget and attaches its listener; calling it again just replaces the
        // listeners.
        this.mVehicleWidget.setEnabled(true);
        this.mVehicleWidget.setOnClickListener(new VehicleButtonListener());
        this.mDriverWidget.setEnabled(true);
        this.mDriverWidget.setOnClickListener(new DriverButtonListener());
        this.mMappingWidget.setEnabled(true);
        this.mMappingWidget.setOnClickListener(new MappingButtonListener());

        if (this.mFleetParcelable != null) {
            // The fleet id is kept as a String and parsed to long for the count queries.
            final long fleetId = Long.parseLong(this.mFleetParcelable.getId());
            final long vehicleCount = VehicleService.getVehicleCountForFleet(fleetId);
            final long driverCount = DriverService.getDriverCount(fleetId);
            this.mVehicleWidget.setAmount(Long.toString(vehicleCount));
            this.mDriverWidget.setAmount(Long.toString(driverCount));
        }

        // Registers this activity so vehicleDataReceived and driverDataReceived refresh the counts
        // when the loaders report.
        VehicleDataLoader.addCallback(this);
        DriverDataLoader.addCallback(this);

        Log.d(TAG, "<- initializeButtons() Initialized buttons for fleet " + FBFleet.getCurrentFleet());
    }

    private void disableNotification(final TextView tv) {
        if (tv != null) {
            Log.d(TAG, "-> disableNotification() on " + tv.getText());
            tv.setVisibility(View.GONE);
            Log.d(TAG, "<- disableNotification() on " + tv.getText());
        }
    }

    private void enableNotification(final TextView tv) {
        if (tv != null) {
            Log.d(TAG, "-> enableNotification() on " + tv.getText());
            tv.setVisibility(View.VISIBLE);
            Log.d(TAG, "<- enableNotification() on " + tv.getText());
        }
    }

    private void setNotification(final TextView tv, final String message) {
        Log.d(TAG, "-> setNotification()" + message);
        if (tv != null) {
            // An empty message hides the view and leaves its old text; a null view is ignored.
            if ("".equals(message)) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(message);
            }
            Log.d(TAG, "<- setNotification()" + message);
        }
    }

    private void initReloadDataHandler() {
        // Handler is created on the UI thread in onResume, so its reloads run there.
        this.mReloadDataHandler = new ReloadDataHandler(this);
        this.mReloadDataHandler.waitAndReload();
    }

    private void reloadData() {
        checkConnectivity();
        // Data is loaded only when online with a valid session, and each tick replaces mLoader
        // with a new DataLoader.
        if (FBUtils.checkOnline(this) && FBUserManager.hasValidSession()) {
            this.mLoader = new DataLoader();
            this.mLoader.loadData();
        }
        // Rescheduled on every tick, even offline or without a session, so polling continues for
        // as long as the activity stays resumed.
        this.mReloadDataHandler.waitAndReload();
    }

    @Override
    public void vehicleDataReceived() {
        // Counts are read again from the database for the current fleet, not taken from the
        // callback; nothing happens while no fleet is set.
        if (this.mFleetParcelable != null) {
            final long vehicleCount = VehicleService.getVehicleCountForFleet(Long.parseLong(this.mFleetParcelable.getId()));
            this.mVehicleWidget.setAmount(Long.toString(vehicleCount));
        }
    }

    @Override
    public void driverDataReceived() {
        if (this.mFleetParcelable != null) {
            final long driverCount = DriverService.getDriverCount(Long.parseLong(this.mFleetParcelable.getId()));
            this.mDriverWidget.setAmount(Long.toString(driverCount));
        }
    }

    @Override
    public void loginResponseReceived(final FBUser user) {
        Log.d(TAG, "->loginResponseReceived");
        // The new fleet becomes the current one before its data is requested, so
        // fleetResponseReceived finds it.
        final FBFleet fleet = new FBFleet(user);
        FBFleet.setCurrentFleet(fleet);
        fleet.getFleetData(user.getSessionId(), this);

        // When the session is valid and the activity resumed, the user's rights are requested too;
        // otherwise, with a non-null user, getFleetData is called once more with the same session
        // id.
        if (FBUserManager.hasValidSession() && mIsResumed) {
            final String sessionId = FBUserManager.getCurrent().getSessionId();
            CurrentUser.getCurrentUser(sessionId, this, "0");
        } else if (user != null) {
            fleet.getFleetData(user.getSessionId(), this);
        }
        Log.d(TAG, "<-loginResponseReceived");
    }

    @Override
    public void fleetResponseReceived(final boolean success) {
        Log.d(TAG, "->fleetResponseReceived " + success);
        // On success, the server banner is hidden and the current fleet is stored through
        // FleetService.addFleet. Loading starts only if the stored fleet has an id, and then
        // buttons and service providers are set up as well.
        if (success) {
            setNotification((TextView) findViewById(R.id.serverAvailabilityTextView), "");

            Fleet fleet = null;
            if (FBFleet.getCurrentFleet() != null) {
                fleet = FleetService.addFleet(FBFleet.getCurrentFleet());
            } else {
                Log.d(TAG, "Do not have a current fleet");
                // Without a current fleet, one is built from the current user and made current
                // before it is stored.
                if (FBUserManager.getCurrent() != null) {
                    Log.d(TAG, "But do have a current user...");
                    final FBFleet newFleet = new FBFleet(FBUserManager.getCurrent());
                    FBFleet.setCurrentFleet(newFleet);
                    fleet = FleetService.addFleet(newFleet);
                }
            }

            if ((fleet != null) && (fleet.getId() != null)) {
                this.mFleetParcelable = new FleetParcelable(fleet);
                this.mLoader = new DataLoader();
                this.mLoader.loadData();

                // after login we already have the vehicle data
                // at least when we come so far that the fleet has been found
                this.initializeButtons();
                this.loadFBServiceProviderThread();
            }
        } else {// fleet response receipt was unsuccessful.
            // we may have already data in store. So we should give the
            // opportunity for the user to continue
            if (FBUserManager.getCurrent() != null) {
                // On failure, the fleet is looked up by name in the database with the same checks
                // as initializeFleet. A match sets the fleet, the buttons and a load; a miss
                // disables the widgets. Nothing happens if there is no current user.
                final String fleetName = FBUserManager.getCurrent().getFleetName();
                Log.d(TAG, "Fleet name from user " + fleetName);
                final Fleet fleetFromDB = FleetService.getFleetByName(fleetName);
                if ((fleetFromDB == null) || (fleetFromDB.getId() == null) || (fleetFromDB.getName() == null) || (!fleetName.equals(fleetFromDB.getName()))) {
                    this.deactivateButtons();
                } else {
                    this.mFleetParcelable = new FleetParcelable(fleetFromDB);
                    Log.d(TAG, "Fleet from DB name " + fleetFromDB.getName());
                    this.initializeButtons();
                    this.mLoader = new DataLoader();
                    this.mLoader.loadData();
                }
            }
        }
        Log.d(TAG, "<-fleetResponseReceived ");
    }

    @Override
    public void loginFailureReceived(final SOAP11Fault fault, final SOAPException e) {
        // Only fails while online, and sorts the error by substrings of the exception message.
        // Unknown host or 404 shows server-unavailable; the timeout texts show a time-out. A 500
        // opens the dialog, and anything else shows login-failed. Example: "HTTP 500" while the
        // dialog is already visible fails the third test and shows login-failed.
        Log.d(TAG, "-> loginFailureReceived " + e.getMessage() + " - User is set: " + (FBUserManager.getCurrent() != null) + " - User is online: " + FBUtils.checkOnline(this));

        final Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("MESSAGE", this.getString(R.string.server_not_available));

        if (FBUtils.checkOnline(this)) {
            if (e.getMessage().contains("java.net.UnknownHostException") || e.getMessage().contains("404")) {
                setNotification((TextView) findViewById(R.id.serverAvailabilityTextView), this.getString(R.string.server_not_available));
            } else if ((e.getMessage().contains(LoginExceptions.CONNECTION_TIMEOUT.getException())) || (e.getMessage().contains(LoginExceptions.SOCKET_TIMEOUT.getException()))) {
                setNotification((TextView) findViewById(R.id.serverAvailabilityTextView), this.getString(R.string.login_time_out));
            } else if (e.getMessage().contains("500") && !mAlertDialogueVisible) {
                this.showAlertDialog();
            } else {
                setNotification((TextView) findViewById(R.id.serverAvailabilityTextView), this.getString(R.string.login_failed));
            }
        }

        // Offline failures leave the widgets as they are; online ones disable them.
        if (FBUtils.checkOnline(this)) {
            this.deactivateButtons();
        }
        Log.d(TAG, "<- loginFailureReceived");
    }

    private final class SettingsWidgetListener implements View.OnClickListener {
        @Override
        public void onClick(@SuppressWarnings("unused") final View v) {
            Log.d(TAG, "-> clickedSettings()");
            final Intent settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);
            // Request code 10000 is matched in onActivityResult to handle a logout from settings.
            MainActivity.this.startActivityForResult(settingsIntent, 10000);
            Log.d(TAG, "<- clickedSettings()");
        }
    }

    private final class VehicleButtonListener implements View.OnClickListener {
        @Override
        public void onClick(@SuppressWarnings("unused") final View v) {
            Log.d(TAG, "Clicked VehicleButton for Fleet " + FBFleet.getCurrentFleet());
            final Intent intent = new Intent(MainActivity.this, VehicleListActivity.class);
            // The fleet goes to the vehicle list under FLEET_PARCELABLE.
            intent.putExtra(FLEET_PARCELABLE, MainActivity.this.mFleetParcelable);
            MainActivity.this.startActivity(intent);
        }
    }

    private final class DriverButtonListener implements View.OnClickListener {
        @Override
        public void onClick(@SuppressWarnings("unused") final View v) {
            Log.d(TAG, "Clicked DriverButton for Fleet " + FBFleet.getCurrentFleet());
            final Intent intent = new Intent(MainActivity.this, DriverListActivity.class);
            // The fleet goes to the driver list under the same extra key.
            intent.putExtra(FLEET_PARCELABLE, MainActivity.this.mFleetParcelable);
            MainActivity.this.startActivity(intent);
        }
    }

    private final class MappingButtonListener implements View.OnClickListener {
        @Override
        public void onClick(@SuppressWarnings("unused") final View v) {
            Log.d(TAG, "Clicked MappingButton for Fleet " + FBFleet.getCurrentFleet());
            final Intent intent = new Intent(MainActivity.this, MappingActivity.class);
            // The fleet goes to the mapping screen under the same extra key.
            intent.putExtra(FLEET_PARCELABLE, MainActivity.this.mFleetParcelable);
            MainActivity.this.startActivity(intent);
        }
    }

    /**
     * Drives the periodic reload: each handled message calls reloadData, which calls
     * waitAndReload, which queues the next message while the activity is resumed.
     */
    private static final class ReloadDataHandler extends Handler {

        private static final String TAG = "ReloadDataHandler";
        /**
         * Milliseconds between reloads, so 10000 gives one reload every 10 seconds.
         */
        private static final int DELAY = 10000;
        private final MainActivity activity;

        public ReloadDataHandler(final MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(final Message msg) {
            Log.d(TAG, "-> handleMessage -> reload");
            this.activity.reloadData();
        }

        public void waitAndReload() {
            Log.d(TAG, "-> wait and reload");
            // Removing pending message 0 first leaves at most one reload queued on this handler.
            this.removeMessages(0);
            if (this.activity.mIsResumed) {
                this.sendMessageDelayed(obtainMessage(0), DELAY);
            } else {
                Log.d(TAG, "Activity is not resumed.");
                return;
            }
        }
    }
}
