/*
 * Builds the SOAP 1.1 logout body: a logout element wrapping a LogoutRequest, which carries the
 * session ID as an attribute and has no child elements.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;
import com.alexgilleran.icesoap.xml.impl.XMLParentNodeImpl;

/**
 * SOAP request object for logout requests
 */
public class LogoutEnvelope extends BaseSOAP11Envelope
{
    private static final String TAG = LogoutEnvelope.class.getSimpleName();

    private static final String LOGOUT = "logout";
    private static final String LOGOUTREQUEST = "LogoutRequest";
    private static final String SESSIONID = "sessionid";

    private static final String FB_DATA_NAMESPACE = "http://www.norsalin.com/data";

    /**
     * Constructor for setting up logout requests
     *
     * @param pSessId FB-session ID
     */
    public LogoutEnvelope(final String pSessId)
    {
        Log.i(TAG, "->ctor-Name");
        declarePrefix("data", FB_DATA_NAMESPACE);
        XMLParentNode logoutNode = getBody().addNode(FB_DATA_NAMESPACE, LOGOUT);
        XMLParentNode logoutRequestNode = new XMLParentNodeImpl(FB_DATA_NAMESPACE, LOGOUTREQUEST);
        // The empty namespace argument leaves the sessionid attribute without a namespace, while
        // the elements themselves use the data namespace.
        logoutRequestNode.addAttribute("", SESSIONID, pSessId);
        logoutNode.addElement(logoutRequestNode);
        Log.i(TAG, "<-ctor");
    }
}
