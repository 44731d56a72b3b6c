/*
 * Lets the user type a free-text message and send it to one vehicle, then reports success back to
 * the caller with RESULT_OK. The send menu item is hidden and a progress indicator shown while a
 * send is in flight. SoapHandler receives the result, and the OK button of each error dialog
 * restores both. On an error code of 500 or a URL-rewriting message, the current user logs in
 * again. The login response then resends the text still in the input field. A missing vehicle
 * shows a blocking dialog that closes the screen.
 */
package com.norsalin.app.lite.vehicle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.R;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.model.FBLoginListener;
import com.norsalin.app.lite.model.FBUser;
import com.norsalin.app.lite.model.VehicleMessageSend;
import com.norsalin.app.lite.model.VehicleMessageSendListener;
import com.norsalin.app.lite.model.VehicleParcelable;
import com.norsalin.app.lite.util.AbstractActionBarActivity;
import com.norsalin.app.lite.util.AnalyticsLogger;
import com.norsalin.app.lite.util.FBUserManager;

import org.apache.commons.lang.StringUtils;

public class VehicleMessageSendActivity extends AbstractActionBarActivity {

    /**
     * Error code that the send error handler treats as an expired session and answers with a
     * relogin instead of a dialog.
     */
    public static final int ERROR_CODE = 500;
    private EditText mEditText;
    private Menu mMenu;

    private SoapHandler soapHandler;
    private VehicleParcelable vehicle;
    /**
     * Holds the most recent alert built by showAlertDialog.
     */
    private AlertDialog dialog;
    private static final String TAG = VehicleMessageSendActivity.class.getSimpleName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehiclemessage_send);

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsLogger.log("Enter send TM2G/TM3G message page");
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Read in onPostCreate rather than onCreate; the intent extra wins and saved state is the
        // fallback, using the same key the list screen passes.
        vehicle = getIntent().getParcelableExtra("extra_vehicle");
        if (vehicle == null && savedInstanceState != null) {
            vehicle = savedInstanceState.getParcelable("extra_vehicle");
        }

        // Show the name of the target vehicle
        final TextView vehicleView = (TextView) findViewById(R.id.msgVehicleInfo);
        if (vehicle != null) {
            vehicleView.setText(vehicle.getVehiclenumber());

            // add focus listener to input field
            mEditText = (EditText) findViewById(R.id.ed_msgText);
            mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                public void onFocusChange(final View v, final boolean hasFocus) {
                    if (hasFocus) {
                        // The keyboard is requested 100 ms after focus arrives, via
                        // InputMethodRunner with SHOW_FORCED.
                        mEditText.postDelayed(new InputMethodRunner(), 100);
                    }
                }
            });

            initActionBar();
            soapHandler = new SoapHandler();
        } else {
            // Without a vehicle the input field, action bar and handler are never set up, which is
            // why onPause checks mEditText for null.
            showDialogUnknownVehicle();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle savedInstanceState) {
        savedInstanceState.putParcelable("extra_vehicle", vehicle);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.send_msg_activity_menu, menu);
        menuInflater.inflate(R.menu.info, menu);
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Log.d(TAG, "->onOptionsItemSelected: " + item.getTitle());
        switch (item.getItemId()) {
            case R.id.action_info:
                final Intent infoIntent = new Intent(this, InformationActivity.class);
                startActivity(infoIntent);
                return true;
            case R.id.action_send_msg:
                Log.d(TAG, "android.R.id.action_send_msg");
                final String msg = mEditText.getText().toString();
                // A blank or whitespace-only text is rejected before any network check, and the
                // send item stays visible.
                if (StringUtils.isBlank(msg)) {
                    showAlertDialog(getString(R.string.no_message_text));
                    return false;
                }

                if (!isOnline()) { // if not online, show alert dialog instead
                    showAlertDialog(getString(R.string.no_internet_connection));
                    return false;
                }

                // Hidden here and shown again by RetryClickListener or by sendText when there is
                // no user, so only one send can be started from the menu at a time.
                mMenu.findItem(R.id.action_send_msg).setVisible(false);
                setProgressBarIndeterminateVisibility(true);

                sendText(msg, vehicle.getInoid());
                return true;
            case android.R.id.home:
                Log.d(TAG, "android.R.id.home");
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void sendText(final String msg, final String vehicleId) {
        Log.d(TAG, "Sending text '" + msg + "'");
        // With no logged-in user the send is abandoned silently. The menu item and progress
        // indicator are restored so the user can try again.
        if (FBUserManager.getCurrent() == null) {
            Log.w(TAG, "Do not have a user anymore. Maybe there hast been a logout.");
            mMenu.findItem(R.id.action_send_msg).setVisible(true);
            setProgressBarIndeterminateVisibility(false);
            return;
        }

        // The session id of the current user authenticates the request, and soapHandler receives
        // the outcome. The analytics entry is logged when the request is issued, not when it
        // succeeds.
        VehicleMessageSend.sendTextMessage2Vehicle(
                FBUserManager.getCurrent().getSessionId(), soapHandler, vehicleId, msg);
        AnalyticsLogger.log("New TM2G/TM3G message was send");
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard when leaving the screen, which would otherwise stay open over
        // the next one.
        if (mEditText != null) { // not set when no vehicle was given
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
        super.onPause();
    }

    /**
     * Handles callbacks on sending results
     */
    private final class SoapHandler implements FBLoginListener,
            VehicleMessageSendListener {

        /**
         * Reached after a relogin triggered by a send error, and resends whatever text is
         * currently in the input field.
         */
        @Override
        public void loginResponseReceived(final FBUser user) {
            sendText(mEditText.getText().toString(), vehicle.getInoid());
        }

        @Override
        public void loginFailureReceived(final SOAP11Fault soap,
                                         final SOAPException exception) {
            Log.d(TAG, "Login failure... no display");
        }

        /**
         * Setting RESULT_OK before finish is what makes the list screen reload its messages in
         * onActivityResult.
         */
        @Override
        public void vehicleMessageSendResponseReceived(final String status) {
            // send finished and was successful -> return
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void vehicleMessageSendErrorReceived(final String error, final String message) {
            // A non-numeric error string throws during parsing and is ignored, so the
            // message-based checks below still run. A 500 returns early, leaving the send item
            // hidden until the resend completes.
            try {
                final int value = Integer.parseInt(error);
                if (value == ERROR_CODE) {
                    FBUserManager.getInstance().relogin();
                    return;
                }
            } catch (Exception ignore) {
                // if error response is not an integer --> continue
            }

            // Checks run in order and only the first match acts. A URL-rewriting message also
            // triggers a relogin, the specific code "1200173" maps to its own text, and anything
            // else shows the generic failure text followed by the server message.
            if (message != null && message.contains("url rewriting")) {
                Log.e(TAG, "URL-Rewriting-ERROR detected");
                FBUserManager.getInstance().relogin();
            } else if (message != null && message.contains("You have no right")) {
                Log.e(TAG, "No Right-ERROR detected");
                showAlertDialog(getString(R.string.toast_error_no_right));
            } else if (error.equals("1200173")) {
                showAlertDialog(getString(R.string.error_vehcile_not_tm3g_ready));
            } else {
                Log.e(TAG, "ERROR empty message for vehicle messages list: " + message);
                showAlertDialog(getString(R.string.toast_error_function_failed) + message);
            }
            // Runs after every branch that did not return early, so the keyboard is out of the way
            // of the dialog.
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * Forces the soft keyboard onto the input field; posted with a delay from the focus listener.
     */
    private final class InputMethodRunner implements Runnable {

        public void run() {
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    private void showDialogUnknownVehicle() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so the only way out is OK, which always finishes the activity.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(getString(R.string.vehicle_unkown));
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, final int which) {
                finish();
            }
        });

        final AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void showAlertDialog(String msg) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(msg);
        // Every alert uses the same OK handler, which also resets the send controls after
        // validation alerts where they were never changed.
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new RetryClickListener());
        dialog = alertDialogBuilder.create();
        dialog.show();
    }

    /**
     * Restores the send item and stops the progress indicator so the user can retry after any
     * failure dialog.
     */
    private final class RetryClickListener implements DialogInterface.OnClickListener {
        public void onClick(final DialogInterface dialog, final int which) {
            Log.d(TAG, "OK clicked");
            // Show menu item again so that again repeating the task
            // is possible
            mMenu.findItem(R.id.action_send_msg).setVisible(true);

            // Stop the progress indicator info
            setProgressBarIndeterminateVisibility(false);
        }
    }
}
