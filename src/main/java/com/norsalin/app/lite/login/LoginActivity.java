package com.norsalin.app.lite.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Guideline;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.R;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.model.FBFleet;
import com.norsalin.app.lite.model.FBLoginListener;
import com.norsalin.app.lite.model.FBUser;
import com.norsalin.app.lite.util.AbstractActionBarActivity;
import com.norsalin.app.lite.util.FBUserManager;
import com.norsalin.app.lite.util.FBUtils;
import com.norsalin.app.lite.util.LoginExceptions;

import java.net.UnknownHostException;

import org.apache.commons.lang.StringUtils;

/**
 * Activity which displays a login screen to the user.
 */
public class LoginActivity extends AbstractActionBarActivity implements FBLoginListener {

    /**
     * Logtag
     */
    private static final String TAG = LoginActivity.class.getSimpleName();

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Request code used when starting this activity for a result.
     */
    public static final int REQUEST_CODE_LOGIN = 11000;

    /**
     * Result code set when the user has logged in.
     */
    public static final Integer LOGIN_OK = 1;

    /**
     * Result code to identify when the user has logged out.
     */
    public static final Integer LOGOUT = -1;

    /**
     * Edit text holding the fleetname.
     */
    private EditText mFleetnameEditText;
    /**
     * Edit text holding the username.
     */
    private EditText mUsernameEditText;
    /**
     * Edit text holding the password.
     */
    private EditText mPasswordEditText;
    /**
     * Button to perform the login
     */
    private Button mLoginButton;

    /**
     * Listener used on the {@link EditText} so that existing text entries could be deleted.
     */
    private final View.OnTouchListener mOnTouchListener = new EditTextOnTouchListener();

    /**
     * onCreate LoginActivity called when created.
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup returns null.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        View top = findViewById(R.id.viewTop);
        ImageView infoIcon = findViewById(R.id.info_icon);
        ImageView logo = findViewById(R.id.logo_light);

        // guideline to correctly place the edit text fields
        Guideline guideline = findViewById(R.id.guideline);
        // find the EditText Views by their respective ids
        mFleetnameEditText = findViewById(R.id.fleetname);
        mUsernameEditText = findViewById(R.id.username);
        mPasswordEditText = findViewById(R.id.password);
        mLoginButton = findViewById(R.id.login);

        // onClick Listener for infoIcon
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, InformationActivity.class);
                startActivity(intent);
            }
        });

        // hide the top view and the logo when in landscape oriantation
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            top.setVisibility(View.GONE);
            logo.setVisibility(View.GONE);
            // A percent of 0.0 pins the guideline to the top edge, so the fields move up into the
            // space left by the hidden top view and logo.
            guideline.setGuidelinePercent(0.0f);
        }

        // set Touch Listener to delete text when clicked on the close icon
        mFleetnameEditText.setOnTouchListener(mOnTouchListener);
        mUsernameEditText.setOnTouchListener(mOnTouchListener);
        mPasswordEditText.setOnTouchListener(mOnTouchListener);


        // Setup a listener when editing the fleetname and enable the login button when
        // the text field has something entered.
        mFleetnameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before,
                                      int count) {
                // add the close icon to the fleetname edit text
                mFleetnameEditText.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_truck), null,
                        (s.length() == 0) ? null : getDrawable(R.drawable.ic_close), null);

                // Runs on every keystroke, so the button state always matches the current contents
                // of all three fields.
                checkEditTextValues();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Setup a listener when editing the username and enable the login button when
        // the text field has something entered.
        mUsernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before,
                                      int count) {
                // add the close icon to the username edit text
                mUsernameEditText.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_user), null,
                        (s.length() == 0) ? null : getDrawable(R.drawable.ic_close), null);

                checkEditTextValues();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Setup a listener when editing the password and enable the login button when
        // the text field has something entered.
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before,
                                      int count) {
                // add the close icon to the password edit text
                mPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_lock), null,
                        (s.length() == 0) ? null : getDrawable(R.drawable.ic_close), null);
                checkEditTextValues();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Setup logic when hitting the login button
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The online check comes first, so an offline device never reaches the credential
                // checks or the request.
                if (FBUtils.checkOnline(LoginActivity.this)) {
                    String user = mUsernameEditText.getText().toString();
                    String password = mPasswordEditText.getText().toString();
                    String fleet = mFleetnameEditText.getText().toString();

                    // The button is enabled by length alone, so fields holding only spaces still
                    // reach this point. isBlank treats them as missing, and the dialog names them.
                    if (StringUtils.isBlank(user) || StringUtils.isBlank(password) || StringUtils.isBlank(fleet)) {
                        showAlertDialog();
                    } else {
                        FBUser fbUser = new FBUser(user, password, fleet);
                        // A new manager is made on each click. The answer comes back through
                        // loginResponseReceived or loginFailureReceived, because this activity is
                        // passed as the listener.
                        FBUserManager fbUserManager = new FBUserManager();
                        fbUserManager.login(fbUser, LoginActivity.this);
                    }

                } else {
                    showInternetConnectionAlertDialog();
                }
            }
        });
    }

    /**
     * Check if text is entered in the {@link EditText}s. When all {@link EditText}s
     * have values, the login button becomes enabled.
     */
    private void checkEditTextValues() {
        // check that all entries are not empty
        boolean valuesSet = mFleetnameEditText.getText().length() > 0
                && mUsernameEditText.getText().length() > 0
                && mPasswordEditText.getText().length() > 0;

        // Uses length, not isBlank: a single space is enough to enable the button.
        mLoginButton.setEnabled(valuesSet);
    }

    /**
     * Inform the user about missing or not complete login data.
     */
    private void showAlertDialog() {
        final String messageFormat = getString(R.string.settings_data_not_complete_details);
        String user = mUsernameEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        String fleet = mFleetnameEditText.getText().toString();
        StringBuilder sb = new StringBuilder();

        // Labels are always joined in the order fleet, user, password. For example, a blank fleet
        // and password give "<fleet label>, <password label>".
        if (StringUtils.isBlank(fleet)) {
            sb.append(getString(R.string.label_fleet));
        }
        if (StringUtils.isBlank(user)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(getString(R.string.label_user));
        }
        if (StringUtils.isBlank(password)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(getString(R.string.label_password));
        }
        // When no field is blank, no dialog is shown at all. This also holds when the method is
        // called from loginFailureReceived.
        if (sb.length() > 0) {
            // The format string receives the joined labels as its only argument.
            String message = String.format(messageFormat, sb.toString());
            Log.d(TAG, toString());

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            // Not cancelable, so only the OK button closes the dialog.
            dialog.setTitle(getString(R.string.settings_data_not_complete_title))
                  .setMessage(message)
                  .setCancelable(false)
                  .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialogInterface, int i) {
                          Log.d(TAG, "AlertDialog has been closed");
                      }
                  });
            dialog.create().show();
        }
    }

    /**
     * Called by the {@link FBUserManager} with the login response.
     * On success this method will store the obtained credentials in a secure storage on the device,
     * sets the result and finishes the activity.
     *
     * @param response FBUser response
     */
    @Override
    public void loginResponseReceived(FBUser response) {
        // Only a non-null session id other than the literal "nok" counts as a successful login.
        Log.d(TAG, "->loginResponse: " + "SessionId: " + response.getSessionId());

        // successful login
        if (response.getSessionId() != null && !"nok".equals(response.getSessionId())) {
            // set the current fleet and store current credentials
            FBFleet.setCurrentFleet(new FBFleet(response));

            // Stored before setResult and finish. The values come from the text fields, not from
            // the response. LOGIN_OK is 1, the same value as Activity.RESULT_FIRST_USER;
            // Activity.RESULT_OK is -1, the same value as LOGOUT.
            FBUserManager.storeCredentialsInSecureStorage(this,
                    mUsernameEditText.getText().toString(),
                    mFleetnameEditText.getText().toString(),
                    mPasswordEditText.getText().toString());

            // inform the caller of the successful login
            setResult(LOGIN_OK);
            finish();

        // failure wrong credentials
        } else {
            // A null session id and "nok" both end up here and are reported as an authentication
            // failure.
            showErrorDialog(getString(R.string.main_activity_auth_failure_message));
        }
        Log.d(TAG, "<-loginResponse");
    }

    /**
     * Called in case the login was not successful. Actual error messages will be evaluated in
     * this method.
     * @param fault SOAPFault contains webservice error
     * @param exception SOAPException contains package error
     */
    @Override
    public void loginFailureReceived(SOAP11Fault fault, SOAPException exception) {
        // The exception and its message must be non-null, because contains is called on the
        // message. The fault parameter is not read.
        Log.d(TAG, "-> loginFailureReceived " + exception.getMessage());

        // Connectivity is checked again here, so a network lost after the click is reported as
        // that, whatever the message says.
        if (FBUtils.checkOnline(this)) {
            // server not reachable
            if (exception.getMessage().contains(UnknownHostException.class.getName())
                    || exception.getMessage().contains("404")) {
                // Matching is by substring and in this order. A message containing both "404" and
                // "500" shows this dialog, not the 500 branch.
                showErrorDialog(getString(R.string.server_not_available));

            } else if (exception.getMessage().contains(LoginExceptions.CONNECTION_TIMEOUT.getException())
                    || exception.getMessage().contains(LoginExceptions.SOCKET_TIMEOUT.getException())) {
                showErrorDialog(getString(R.string.login_time_out));

            // internal server error
            } else if (exception.getMessage().contains("500")) {
                // This shows a dialog only when a login field is blank.
                showAlertDialog();

            // some other error
            } else {
                showErrorDialog(getString(R.string.login_failed));
            }
        } else {
            showInternetConnectionAlertDialog();
        }
        Log.d(TAG, "<- loginFailureReceived");
    }

    /**
     * The title is always the login-failed text; only the message varies.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.login_failed))
              .setMessage(message)
              .setCancelable(false)
              .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialogInterface, int i) {
                      Log.d(TAG, "Login Failed");
                  }
              });
        dialog.create().show();
    }
    /**
     * This dialog has only a message and no title.
     */
    private void showInternetConnectionAlertDialog() {
        final String message = getString(R.string.no_network_connection);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message)
              .setCancelable(false)
              .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialogInterface, int i) {
                      Log.d(TAG, "Internet Connection AlertDialog has been closed");
                  }
              });
        dialog.create().show();
    }

    /**
     * Listener for {@link EditText} to perform a delete on the text field when the user
     * presses on the close cross,
     */
    class EditTextOnTouchListener implements View.OnTouchListener {

        /**
         * Only ACTION_UP is handled, so the field is cleared once per tap, not on press or move.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_UP) {
                EditText editText = (EditText) v;

                // Index 2 is the right drawable. The hit test counts a touch as on the icon when
                // its x lies within the icon's width from the view's right edge.
                if (editText.getCompoundDrawables()[2] != null
                        && event.getRawX() >= v.getRight() - editText.getCompoundDrawables()[2].getBounds().width()) {

                    // Clearing the text fires the TextWatcher, which removes the close icon and
                    // disables the login button.
                    editText.setText("");
                    editText.endBatchEdit();
                }
            }

            // Returning false lets the EditText still handle the touch for focus and cursor
            // placement.
            return false;
        }
    }
}
