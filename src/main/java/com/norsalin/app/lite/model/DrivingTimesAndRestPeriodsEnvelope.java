/*
 * Builds the SOAP 1.1 body for the driver prognosis call: a data:getDriverPrognosisByDriver
 * element holding one GetDriverPrognosisByDriverRequest with unqualified limit and offset
 * attributes and a DriverNameId text child.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;
import com.alexgilleran.icesoap.xml.impl.XMLParentNodeImpl;

public class DrivingTimesAndRestPeriodsEnvelope extends BaseSOAP11Envelope
{
	/**
	 * Also passed by DrivingTimesAndRestPeriods as the SOAP action name when building the request.
	 */
	public static final String	GETDTRP						= "getDriverPrognosisByDriver";
	private static final String	TAG							= DrivingTimesAndRestPeriodsEnvelope.class
			.getSimpleName();
	private static final String	GETDRIVERNAMEID
																= "DriverNameId";
	private static final String	GETDTRPREQUEST				= "GetDriverPrognosisByDriverRequest";
	private static final String	FB_DATA_NAMESPACE = "http://www.norsalin.com/data";

	public DrivingTimesAndRestPeriodsEnvelope(String driverNameId, String offset)
	{
		Log.i(TAG, "->ctor-driverNameId: " + driverNameId + " offset: " + offset);
		
		declarePrefix("data", FB_DATA_NAMESPACE);
		
		final XMLParentNode getDriverPrognosisNode = getBody().addNode(FB_DATA_NAMESPACE, GETDTRP);
		XMLParentNode getDriverPrognosisRequestNode = new XMLParentNodeImpl(FB_DATA_NAMESPACE, GETDTRPREQUEST);
		// The page size is shared with the fleet request through FBFleet.QUERY_LIMIT, so the
		// attribute reads limit="100"; offset is passed through unchanged as text.
		getDriverPrognosisRequestNode.addAttribute(null, "limit",
				String.valueOf(FBFleet.QUERY_LIMIT));
		getDriverPrognosisRequestNode.addAttribute(null, "offset", offset);
		getDriverPrognosisNode.addElement(getDriverPrognosisRequestNode);

		getDriverPrognosisRequestNode.addTextNode(FB_DATA_NAMESPACE, GETDRIVERNAMEID, driverNameId);
		Log.i(TAG, "<-ctor");
	}

}
