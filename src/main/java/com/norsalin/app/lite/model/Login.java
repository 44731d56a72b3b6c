/*
 * Runs an asynchronous SOAP login for an FBUser and reports back through the FBLoginListener given
 * at construction. login keeps the user, sends a LoginEnvelope with 20-second timeouts, and
 * returns at once. The observer then writes a session ID into that same user object, or clears it,
 * before calling the listener. Because mUser is shared, a second login before the first completes
 * makes both callbacks act on the newer user.
 */
package com.norsalin.app.lite.model;

import android.content.ContentValues;
import android.util.Log;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAPObserver;
import com.alexgilleran.icesoap.request.Request;
import com.alexgilleran.icesoap.request.RequestFactory;
import com.alexgilleran.icesoap.request.impl.RequestFactoryImpl;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.util.LoginExceptions;

/**
 * Interface to FB login service.
 * Responsible to perform physical communication and parsing of data from/to SOAP.
 */
public class Login
{
    private FBLoginListener mLoginListener;
    private FBUser mUser;

    public Login(final FBLoginListener pLoginListener)
    {
        mLoginListener = pLoginListener;
    }

    /**
     * Login to FB with specified user data.
     * Will call {@link FBLoginListener#loginResponseReceived}
     * in case of success and
     * {@link FBLoginListener#loginFailureReceived}
     * in case of errors, which may occur.
     *
     * @param pPerson User data object.
     */
    public boolean login(final FBUser pPerson)
    {
        // The user is stored before the null check, so a null argument also clears the previously
        // remembered user.
        mUser = pPerson;
        if (mUser == null) {
            return false;
        } else {
            Log.d(ContentValues.TAG, "->login-User: " + mUser.getName());
        }
        final RequestFactory requestFactory = new RequestFactoryImpl();
        // Both the connection and the socket timeout are set to 20000 ms; expiring either lands in
        // onException with one of the timeout messages tested below.
        requestFactory.getSOAPRequester().setConnectionTimeout(20000);
        requestFactory.getSOAPRequester().setSocketTimeout(20000);

        final String endpoint = ServiceEndpoints.buildLoginEndPoint();
        final Request<LoginResponse, SOAP11Fault> loginRequest = requestFactory
            .buildRequest(endpoint, new LoginEnvelope(mUser.getName(), mUser.getPassword(), mUser.getFleetName()), "login", LoginResponse.class);

        // Execution is asynchronous, so the true returned below only means the request was sent,
        // not that login succeeded.
        loginRequest.execute(new FBUserSoapObserver());
        Log.d(ContentValues.TAG, "<-login");
        return true;
    }

    private final class FBUserSoapObserver implements SOAPObserver<LoginResponse, SOAP11Fault>
    {
        private final long start = System.currentTimeMillis();

        @Override
        public void onCompletion(Request<LoginResponse, SOAP11Fault> loginRequest)
        {
            final long stop = System.currentTimeMillis();
            Log.d(ContentValues.TAG, "Login complete");
            Log.d(ContentValues.TAG, "Soap Request-Response completed in " + (stop - start));
            // When nothing was parsed, the user receives the literal "nok" rather than null, and
            // the success callback still fires.
            String sessionid = "nok";
            if (loginRequest.getResult() != null) {
                sessionid = loginRequest.getResult().getSessionId();
            }

            // Mutate the user object with the SessionID.
            mUser.setSessionId(sessionid);

            // Inform our listener.
            mLoginListener.loginResponseReceived(mUser);
        }

        @Override
        public void onException(Request<LoginResponse, SOAP11Fault> loginRequest, SOAPException exception)
        {
            // Unknown host, HTTP 404 and the two timeout messages are treated as connectivity
            // failures and keep the current session ID. Any other message, for example a SOAP
            // fault, clears it before the listener is told.
            if (!exception.getMessage().contains("java.net.UnknownHostException") &&
                !exception.getMessage().contains("404") &&
                !exception.getMessage().contains(LoginExceptions.CONNECTION_TIMEOUT.getException()) &&
                !exception.getMessage().contains(LoginExceptions.SOCKET_TIMEOUT.getException())){
                // Errors other than connectivity problems invalidate the SessionID.
                mUser.setSessionId(null);
            }

            final long stop = System.currentTimeMillis();
            Log.e(ContentValues.TAG, "->onException: " + exception.getMessage());
            Log.d(ContentValues.TAG, "SoapFault occured in " + (stop - start));
            final SOAP11Fault soapFault = loginRequest.getSOAPFault();
            Log.e(ContentValues.TAG, "soapFault:" + soapFault, exception);
            // The listener is called for every exception, after the session ID decision above, so
            // it already sees the updated user.
            mLoginListener.loginFailureReceived(soapFault, exception);
        }
    }
}
