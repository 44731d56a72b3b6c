/*
 * Builds a SOAP 1.1 request for one page of active drivers: a getDriver body element wrapping a
 * GetDriverRequest node. That node carries limit, offset and version attributes and a Status
 * child. The constructor does all the building.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;
import com.alexgilleran.icesoap.xml.impl.XMLParentNodeImpl;

/**
 * 
 * @see BaseSOAP11Envelope
 */
public class DriverListEnvelope extends BaseSOAP11Envelope {

    private static final String TAG = DriverListEnvelope.class.getSimpleName();

	private static final String FB_DATA_NAMESPACE = "http://www.norsalin.com/data";
    private static final String GETDRIVER = "getDriver";
	private static final String GETDRIVERREQUEST = "GetDriverRequest";
	private static final String STATUS = "Status";
	private static final String STATUS_ACTIVE = "ACTIVE";
	
	public DriverListEnvelope(String offset) {
        Log.i(TAG, "->ctor-offset: "+offset);
	    // Ok, so far so good...now add the body, the better bit!
	    declarePrefix("data", FB_DATA_NAMESPACE);
        
        // The outer element is created directly on the body, but the inner request node is built
        // on its own. It is attached only at the end, after its attributes and Status child are
        // set.
        XMLParentNode requestNode = this.getBody().addNode(FB_DATA_NAMESPACE, GETDRIVER);
        XMLParentNode getDriverRequestNode = new XMLParentNodeImpl(FB_DATA_NAMESPACE, GETDRIVERREQUEST);
        getDriverRequestNode.addAttribute(null, "limit", String.valueOf(FBFleet.QUERY_LIMIT));
        getDriverRequestNode.addAttribute(null, "offset", offset);
        getDriverRequestNode.addAttribute(null, "version", "10101");
        // Status is sent as a child element rather than an attribute, and this class always fixes
        // it to ACTIVE.
        getDriverRequestNode.addTextNode(FB_DATA_NAMESPACE, STATUS, STATUS_ACTIVE);

        requestNode.addElement(getDriverRequestNode);
        Log.i(TAG, "<-ctor");
	}
}
