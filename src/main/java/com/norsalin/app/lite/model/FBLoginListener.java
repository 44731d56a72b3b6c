package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

/**
 * Callback interface implemented by classes interested in fbuser requests.
 */
public interface FBLoginListener
{
    /**
     * Fault texts the server returns for known login failures: an invalid or expired session id,
     * and a rejected fleet name.
     */
    static public enum ErrorStrings
    {

        USER_NAME("Cannot create Session from sessionid. Sessionid is invalid or Session has expired."),
        FLEET_NAME("LoginRequest, Fleetname: Input error.");

        private String errorString;

        private ErrorStrings(String errorString)
        {
            this.errorString = errorString;
        }

        public String getErrorString()
        {
            return errorString;
        }
    }

    /**
     * Called when the login request fails, with the fault and the exception of that request.
     */
    void loginFailureReceived(SOAP11Fault soapFault, SOAPException e);

    /**
     * Method is called after successfull send and response of fbuser-service includes http status 200 or error message in SOAP-Fault of request
     * 
     * @param user
     *            response contains information in case of http status 200
     */
    void loginResponseReceived(FBUser user);
}
