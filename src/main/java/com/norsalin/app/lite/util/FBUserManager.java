/*
 * Holds the logged-in user in static state and drives login, relogin and logout. Each login goes
 * through a Login object given an inner listener. That listener first stores the result as the
 * current user, or clears it on failure, and then forwards to the listener last registered by
 * login or relogin. Credentials live in SecureStorage under three fixed keys:
 * storeCredentialsInSecureStorage writes them, relogin reads them back, and logout overwrites them
 * with empty strings, which the reader treats as absent.
 */
package com.norsalin.app.lite.util;

import android.content.Context;
import android.util.Log;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.db.DBManager;
import com.norsalin.app.lite.db.DataLoaderJobExecutor;
import com.norsalin.app.lite.model.FBLoginListener;
import com.norsalin.app.lite.model.FBUser;
import com.norsalin.app.lite.model.Login;
import com.norsalin.app.lite.model.Logout;

public class FBUserManager {

    private static final String TAG = "ContentValues";
    private static final String KEY_USER_ID = "PREF_USER_ID";
    private static final String KEY_PASSWORD = "PREF_PASSWORD";
    private static final String KEY_FLEET_NAME = "PREF_FLEET_NAME";

    /**
     * Written only by the inner listener and by logout; null means no user is logged in.
     */
    private static FBUser sCurrentFBUser;
    private static FBUserManager sUserManager;
    /**
     * Caller's listener. It is replaced by login and by relogin with a listener, and reused by the
     * no-argument relogin.
     */
    private FBLoginListener mFBLoginListener;

    static {
        sUserManager = new FBUserManager();
    }

    public static FBUserManager getInstance() {
        return sUserManager;
    }

    public static FBUser getCurrent() {
        return sCurrentFBUser;
    }

    /**
     * True only when a user exists and its session id is neither null nor the literal "nok".
     */
    public static boolean hasValidSession() {
        return getCurrent() != null && getCurrent().getSessionId() != null && (!"nok".equals(getCurrent().getSessionId()));
    }

    /**
     * Logs in again with the user already held and forwards the response to whichever listener was
     * registered last; with no current user it does nothing.
     */
    public void relogin() {
        if (sCurrentFBUser == null)
            return;

        Log.d(TAG, "-> relogin()");
        Login login = new Login(new FBLoginListenerImplementation());
        login.login(sCurrentFBUser);
        Log.d(TAG, "<- relogin()");
    }

    /**
     * Reads the stored credentials and starts a login; the login outcome arrives later through the
     * listener, not through the return value. Returns null, without logging in, when any of the
     * three stored values is missing or empty. Otherwise it returns the stored user if that
     * differs from the current one, or the current user if they are equal, and in both cases a
     * login is started.
     */
    public FBUser relogin(FBLoginListener mFBLoginListener, Context context) {

        Log.d(TAG, "-> relogin with Listener");
        Login login = new Login(new FBLoginListenerImplementation());
        this.mFBLoginListener = mFBLoginListener;
        FBUser readUser = getCredentialsFromSecureStorage(context);
        if (readUser == null)
            return null;

        if (sCurrentFBUser == null) {
            login.login(readUser);
            Log.d(TAG, "<- relogin with Listener ");
            return readUser;
        }
        if (!readUser.equals(sCurrentFBUser)) {
            Log.d(TAG, readUser.getName() + " != " + sCurrentFBUser.getName());
            login.login(readUser);
            Log.d(TAG, "<- relogin with Listener ");
            return readUser;
        } else {
            // User is old one ==> do nothing!
            Log.d(TAG, "User is old one... do not update");
            login.login(sCurrentFBUser);
            Log.d(TAG, "<- relogin with Listener ");
            return sCurrentFBUser;
        }
    }

    public void login(FBUser fbUser, FBLoginListener listener) {
        Login login = new Login(new FBLoginListenerImplementation());
        this.mFBLoginListener = listener;
        login.login(fbUser);
    }

    /**
     * The logout call uses the current user before it is cleared. After that, stored credentials
     * are blanked, the job executor is stopped and its jobs dropped, the user is cleared and the
     * database emptied.
     */
    public void logout(Context context) {
        Logout logout = new Logout();
        logout.logout(getCurrent());

        deleteCredentialsInSecureStorage(context);

        // TODO: wait until thread finished!
        DataLoaderJobExecutor.getInstance().stopExecutor();
        DataLoaderJobExecutor.getInstance().clearJobs();
        sCurrentFBUser = null;
        DBManager.getInstance().clearDatabase();
    }

    /**
     * Writing empty strings instead of removing the entries is enough for
     * getCredentialsFromSecureStorage, which rejects empty values.
     */
    private static void deleteCredentialsInSecureStorage(Context context) {
        Log.d(TAG, "-> deleteCredentialsInSecureStorage()");
        SecureStorage ss = new SecureStorage(context);
        try {
            ss.SetAsync(KEY_USER_ID, "");
            ss.SetAsync(KEY_PASSWORD, "");
            ss.SetAsync(KEY_FLEET_NAME, "");
        } catch (Exception e1) {
            Log.e(TAG, e1.getMessage());
        }
        Log.d(TAG, "<- deleteCredentialsInSecureStorage()");
    }

    // if FBUser could be read, this object should be filled correctly by CALLER when using it!!
    private static FBUser getCredentialsFromSecureStorage(Context context) {
        Log.d(TAG, "-> getCredentialsFromSecureStorage()");
        FBUser result = null;
        SecureStorage ss = new SecureStorage(context);
        try {
            String userId = ss.GetAsync(KEY_USER_ID);
            // Each value is read only when the one before it is present and non-empty, so one
            // missing value yields null for the whole user; storage exceptions are logged and also
            // yield null.
            if (userId != null && userId.length() > 0) {
                String password = ss.GetAsync(KEY_PASSWORD);
                if (password != null && password.length() > 0) {
                    String fleetName = ss.GetAsync(KEY_FLEET_NAME);
                    if (fleetName != null && fleetName.length() > 0) {
                        result = new FBUser(userId, password, fleetName);
                    }
                }
            }
        } catch (Exception e1) {
            Log.e(TAG, e1.getMessage());
        }

        Log.d(TAG, "<- getCredentialsFromSecureStorage()");

        return result;
    }

    // use SecureStorage helper class to securely store FBUser using Android KeyStore
    public static void storeCredentialsInSecureStorage(Context context, String userId, String fleetName, String password) {
        Log.d(TAG, "->");
        SecureStorage ss = new SecureStorage(context);
        try {
            // Failures are only logged. A write that fails partway can leave some keys updated and
            // others not, and the caller is not told.
            ss.SetAsync(KEY_USER_ID, userId);
            ss.SetAsync(KEY_FLEET_NAME, fleetName);
            ss.SetAsync(KEY_PASSWORD, password);
        } catch (Exception e1) {
            Log.e(TAG, e1.getMessage());
        }
        Log.d(TAG, "<-");
    }

    /**
     * Non-static inner class so it can reach the enclosing manager's mFBLoginListener.
     */
    class FBLoginListenerImplementation implements FBLoginListener {

        @Override
        public void loginResponseReceived(FBUser result) {
            sCurrentFBUser = result;

            if (mFBLoginListener != null)
                mFBLoginListener.loginResponseReceived(getCurrent());
        }

        @Override
        public void loginFailureReceived(SOAP11Fault soap11Fault, SOAPException soapException) {
            sCurrentFBUser = null;

            if (mFBLoginListener != null)
                mFBLoginListener.loginFailureReceived(soap11Fault, soapException);
        }
    }
}
