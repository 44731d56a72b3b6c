/*
 * Builds the SOAP 1.1 body for the fleet query: a data:getFleet element with one empty
 * GetFleetRequest child carrying unqualified limit, offset and version attributes.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;
import com.alexgilleran.icesoap.xml.impl.XMLParentNodeImpl;

public class FleetEnvelope extends BaseSOAP11Envelope
{
	/**
	 * Used as the body element name here; FBFleet passes the same text separately as the SOAP
	 * action.
	 */
	private static final String	GETFLEET	= "getFleet";
	private static final String	TAG							= FleetEnvelope.class
			.getSimpleName();

	private static final String	GETFLEETREQUEST				= "GetFleetRequest";
	private static final String	FB_DATA_NAMESPACE = "http://www.norsalin.com/data";

	public FleetEnvelope(String offset)
	{
	    Log.i(TAG, "->ctor-offset: " + offset);
		
		declarePrefix("data", FB_DATA_NAMESPACE);
		
		final XMLParentNode getFleetNode = getBody().addNode(FB_DATA_NAMESPACE, GETFLEET);
		XMLParentNode getFleetRequestNode = new XMLParentNodeImpl(FB_DATA_NAMESPACE, GETFLEETREQUEST);
		// limit is FBFleet.QUERY_LIMIT (100); FBFleet passes "0" for offset.
		getFleetRequestNode.addAttribute(null, "limit", String.valueOf(FBFleet.QUERY_LIMIT));
		getFleetRequestNode.addAttribute(null, "offset", offset);
		getFleetRequestNode.addAttribute(null, "version", "10101");
		getFleetNode.addElement(getFleetRequestNode);
		Log.i(TAG, "<-ctor");
	}

}
