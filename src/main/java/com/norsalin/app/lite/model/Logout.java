/*
 * Ends a server session for an FBUser through an asynchronous logout SOAP call. The session ID
 * goes both into the endpoint and into the envelope. On completion, the user's session ID is
 * cleared only when the reply holds at least one OK element; every outcome is logged to analytics,
 * and no listener is informed.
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
import com.norsalin.app.lite.util.AnalyticsLogger;

public class Logout
{
    /**
     * Read back by the observer when the call completes, so a second logout that starts earlier
     * redirects the result to the newer user.
     */
    private FBUser mUser;

    public void logout(final FBUser pPerson)
    {
        mUser = pPerson;
        // A null user returns at once, before any request is built or sent.
        if (mUser == null) {
            Log.w(ContentValues.TAG, "Passed user was null.");
            return;
        } else {
            Log.d(ContentValues.TAG, "->logout-User: " + mUser.getName());
        }
        final RequestFactory requestFactory = new RequestFactoryImpl();
        requestFactory.getSOAPRequester().setConnectionTimeout(20000);
        requestFactory.getSOAPRequester().setSocketTimeout(20000);

        // The session ID is used twice, in the endpoint and in the envelope, so both come from the
        // same user state.
        final String endpoint = ServiceEndpoints.buildBasicServiceEndPoint(mUser.getSessionId());
        final Request<LogoutResponse, SOAP11Fault> logoutRequest = requestFactory
            .buildRequest(endpoint, new LogoutEnvelope(mUser.getSessionId()), "logout", LogoutResponse.class);

        logoutRequest.execute(new FBUserLogoutSoapObserver());
        Log.d(ContentValues.TAG, "<-logout");
    }

    private final class FBUserLogoutSoapObserver implements SOAPObserver<LogoutResponse, SOAP11Fault>
    {
        private final long start = System.currentTimeMillis();

        @Override
        public void onCompletion(Request<LogoutResponse, SOAP11Fault> logoutRequest)
        {
            final long stop = System.currentTimeMillis();
            Log.d(ContentValues.TAG, "Server logout complete");
            Log.d(ContentValues.TAG, "Soap Request-Response completed in " + (stop - start));
            LogoutResponse logoutResponse = logoutRequest.getResult();
            String logoutMessage;
            // A reply that fails to parse, or one with an empty OK list, leaves the session ID in
            // place.
            if ((logoutResponse != null) && (logoutResponse.getOKs().size() > 0)) {
                // Only unset the locally remembered sessionID, if the session was logged out at the server side.
                mUser.setSessionId(null);
                logoutMessage = "Server logout successful";
            } else {
                logoutMessage = "Server logout not successful";
            }

            AnalyticsLogger.log(logoutMessage);
            Log.d(ContentValues.TAG, logoutMessage);
        }

        @Override
        public void onException(Request<LogoutResponse, SOAP11Fault> logoutRequest, SOAPException exception)
        {
            // Exceptions never touch the stored session ID; they are only logged.
            AnalyticsLogger.log(exception);
            Log.e(ContentValues.TAG, "Server logout exception: " + exception.getMessage());
        }
    }
}
