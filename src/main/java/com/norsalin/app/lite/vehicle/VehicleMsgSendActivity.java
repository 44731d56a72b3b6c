/*
 * Lets the user type a message for one vehicle and send it, returning RESULT_OK to the caller on
 * success. The vehicle comes from the intent or saved state; without one a non-cancelable dialog
 * only offers to close the screen. Pressing send checks for text and a connection, hides the send
 * item, shows the title-bar spinner, then hands the text, vehicle id and a UTC timestamp to
 * VehicleMsgSend with SoapHandler as listener. SoapHandler finishes the screen on success; on
 * errors it either calls relogin or shows an alert whose OK button restores the send item and
 * stops the spinner.
 */
package com.norsalin.app.lite.vehicle;

import android.app.AlertDialog;
import android.content.Context;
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.R;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.model.FBLoginListener;
import com.norsalin.app.lite.model.FBUser;
import com.norsalin.app.lite.model.VehicleMsgSend;
import com.norsalin.app.lite.model.VehicleMsgSendListener;
import com.norsalin.app.lite.model.VehicleParcelable;
import com.norsalin.app.lite.util.AbstractActionBarActivity;
import com.norsalin.app.lite.util.AnalyticsLogger;
import com.norsalin.app.lite.util.ConverterUtil;
import com.norsalin.app.lite.util.FBUserManager;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class VehicleMsgSendActivity extends AbstractActionBarActivity {

    private static final String TAG = VehicleMsgSendActivity.class.getSimpleName();

    /**
     * Milliseconds to wait before the soft keyboard is forced open after the text field gains
     * focus.
     */
    private static final int DELAY_100 = 100;
    /**
     * Error code that vehicleMsgSendErrorReceived answers with a relogin instead of an alert.
     */
    public static final int ERROR_CODE = 500;

    private EditText mEditText;
    private Menu mMenu;
    private VehicleParcelable vehicle;
    private SoapHandler soapHandler;
    /**
     * Holds the most recent alert created by showAlertDialog.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this has to stay above it;
        // it enables the spinner toggled around each send.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_vehiclemsg_send);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsLogger.log("Enter send TM2G message page");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The saved copy of the vehicle is used only when the intent has none.
        vehicle = getIntent().getParcelableExtra("extra_vehicle");
        if (vehicle == null && savedInstanceState != null) {
            vehicle = savedInstanceState.getParcelable("extra_vehicle");
        }

        TextView vehicleInfo = (TextView) findViewById(R.id.msgVehicleInfo);
        // The text field, focus listener, action bar and SOAP handler are set up only for a known
        // vehicle, which is why mEditText can stay null.
        if (vehicle != null) {
            vehicleInfo.setText(vehicle.getVehiclenumber());
            mEditText = (EditText) findViewById(R.id.ed_msgText);
            mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        // Showing the keyboard is posted with the 100 ms delay, not done inside
                        // the focus callback.
                        mEditText.postDelayed(new InputMethodRunner(), DELAY_100);
                    }
                }
            });
            initActionBar();
            soapHandler = new SoapHandler();
        } else {
            showDialogUnknownVehicle();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("extra_vehicle", vehicle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.send_msg_activity_menu, menu);
        inflater.inflate(R.menu.info, menu);
        // Kept so the send item can be hidden and shown again around a send.
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG,"->onOptionsItemSelected: "+ item.getTitle());
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d(TAG,"android.R.id.home");
                finish();
                return true;
            case R.id.action_send_msg:
                Log.d(TAG,"android.R.id.action_send_msg");
                String text = mEditText.getText().toString();
                // isBlank treats null, empty and whitespace-only text alike; returning false
                // leaves the send item visible and sends nothing.
                if (StringUtils.isBlank(text)) {
                    showAlertDialog(getString(R.string.no_message_text));
                    return false;
                }

                if (!isOnline()) {
                    showAlertDialog(getString(R.string.no_internet_connection));
                    return false;
                }

                // The send item stays hidden until an alert is confirmed, no user is found, or the
                // screen closes on success, so it cannot be pressed again meanwhile.
                mMenu.findItem(R.id.action_send_msg).setVisible(false);
                setProgressBarIndeterminateVisibility(true);
                sendText(text, vehicle.getInoid());
                return true;
            case R.id.action_info:
                Intent info = new Intent(this, InformationActivity.class);
                startActivity(info);
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Reads the session from the current user at call time, so a resend uses whatever session is
     * current then. Without a user the send item and spinner are restored and nothing is sent. The
     * timestamp is the current moment in the UTC format from ConverterUtil.
     */
    private void sendText(String text, String vehicleId) {
        Log.d(TAG,"Sending text "+text);

        FBUser user = FBUserManager.getCurrent();
        if (user == null) {
            Log.w(TAG,"Do not have a user anymore. Maybe there hast been a logout.");
            mMenu.findItem(R.id.action_send_msg).setVisible(true);
            setProgressBarIndeterminateVisibility(false);
            return;
        }
        Date dnow = new Date();
        VehicleMsgSend.sendText2Vehicle(
                user.getSessionId(), soapHandler, vehicleId, text, ConverterUtil.getDateFormatUTC().format(dnow), "0");
        AnalyticsLogger.log("New TM2G message was send");
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
    }

    @Override
    protected void onPause() {
        // the text field only exists when a vehicle was given
        if (mEditText != null) {
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(),
                    0);
        }

        super.onPause();
    }

    /**
     * Forces the soft keyboard open for the text field; run through postDelayed from the focus
     * listener.
     */
    private final class InputMethodRunner implements Runnable {
        @Override
        public void run() {
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Confirming any alert from showAlertDialog brings back the send item and stops the spinner so
     * the user can try again.
     */
    private final class RetryClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            Log.d(TAG,"OK clicked");
            mMenu.findItem(R.id.action_send_msg).setVisible(true);
            setProgressBarIndeterminateVisibility(false);
        }
    }

    /**
     * One listener for both the send request and logins; a single instance is made per screen in
     * onPostCreate.
     */
    private final class SoapHandler implements FBLoginListener, VehicleMsgSendListener {

        @Override
        public void loginResponseReceived(FBUser fbuser) {
            // Resends whatever the text field holds at this moment.
            sendText(mEditText.getText().toString(), vehicle.getInoid());
        }

        @Override
        public void loginFailureReceived(SOAP11Fault arg0, SOAPException arg1) {
            // don't show anything
            Log.d(TAG,"Login failure... no display");
        }

        @Override
        public void vehicleMsgSendResponseReceived(String result, String arg1) {
            // The message list refreshes when it sees RESULT_OK for its request code.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void vehicleMsgSendErrorReceived(String errcode, String errmsg) {

            // A numeric code of 500 calls relogin and returns before any alert or keyboard step; a
            // non-numeric or missing code is swallowed and falls through to the message checks.
            try{
                int retCode = Integer.parseInt(errcode);
                if(retCode == ERROR_CODE){
                    FBUserManager.getInstance().relogin();
                    return;
                }
            }
            catch(Exception ec){}

            // url-rewriting correction
            if (errmsg != null && errmsg.contains("url rewriting")) {
                // This case calls relogin without an alert, so the spinner and the hidden send
                // item stay as they are.
                Log.e(TAG, "URL-Rewriting-ERROR detected");
                FBUserManager.getInstance().relogin();
            } else if (errmsg != null && errmsg.contains("You have no right")) {
                Log.e(TAG, "No Right-ERROR detected");
                showAlertDialog(getString(R.string.toast_error_no_right));
            } else {
                // Any other message, null included, is appended to the generic failure text.
                Log.e(TAG, "ERROR empty message for vehicle messages list: " + errmsg);
                showAlertDialog(getString(R.string.toast_error_function_failed) + errmsg);
            }

            // Runs on every path except the early return for code 500.
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(),
                    0);
        }

    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Non-cancelable, so the only way out is OK, which closes the activity.
     */
    private void showDialogUnknownVehicle() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.vehicle_unkown));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Non-cancelable, so the alert closes only through OK, which runs RetryClickListener.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new RetryClickListener());
        dialog = builder.create();
        dialog.show();
    }
}
