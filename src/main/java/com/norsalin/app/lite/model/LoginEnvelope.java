/*
 * Builds the SOAP 1.1 login body: a login element wrapping LoginRequest, whose Fleetname, User and
 * Password text children come from the constructor arguments. The data prefix is bound to the
 * service namespace so that these elements are written with it.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;
import com.alexgilleran.icesoap.xml.impl.XMLParentNodeImpl;

/**
 * SOAP request object for login requests
 */
public class LoginEnvelope extends BaseSOAP11Envelope
{
    private static final String TAG = LoginEnvelope.class.getSimpleName();

    private static final String LOGIN = "login";
    private static final String LOGINREQUEST = "LoginRequest";
    private static final String FLEETNAME = "Fleetname";
    private static final String PASSWORD = "Password";
    private static final String USER = "User";

    private static final String FB_DATA_NAMESPACE = "http://www.norsalin.com/data";

    /**
     * Constructor for setting up login requests
     *
     * @param userName      FB-user name
     * @param password      FB-password
     * @param fleetName     FB-Application Fleetname
     */
    public LoginEnvelope(final String userName, final String password, final String fleetName)
    {
        Log.i(TAG, "->ctor-Name: " + userName);

        // Declaring the prefix on the envelope lets every element below use the data namespace
        // under one short name.
        declarePrefix("data", FB_DATA_NAMESPACE);

        XMLParentNode loginNode = getBody().addNode(FB_DATA_NAMESPACE, LOGIN);

        XMLParentNode loginRequestNode = new XMLParentNodeImpl(FB_DATA_NAMESPACE, LOGINREQUEST);

        // The request node is attached first and filled afterwards; this still works because the
        // node object is shared by reference.
        loginNode.addElement(loginRequestNode);

        // The three children are added in the order Fleetname, User, Password, and that is the
        // order they appear in the XML.
        loginRequestNode.addTextNode(FB_DATA_NAMESPACE, FLEETNAME, fleetName);
        loginRequestNode.addTextNode(FB_DATA_NAMESPACE, USER, userName);
        loginRequestNode.addTextNode(FB_DATA_NAMESPACE, PASSWORD, password);

        Log.i(TAG, "<-ctor");
    }
}
