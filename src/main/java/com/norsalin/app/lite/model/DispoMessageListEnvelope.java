package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;
import com.alexgilleran.icesoap.xml.impl.XMLParentNodeImpl;

/**
 * Envelope for the <code>GetTextFromDispoRequest</code>.
 */
public class DispoMessageListEnvelope extends BaseSOAP11Envelope {

	/**
	 * tag to identify the logs
	 */
	private static final String TAG = "DispoMessageListEnvelope";

	private static final String FB_DATA_NAMESPACE = "http://www.norsalin.com/data";

	public static final String GETTEXTFROMDISPO = "getTextFromDispo";

	private static final String GETTEXTFROMDISPOREQUEST = "GetTextFromDispoRequest";

	private static final String CLIENTTIMESTAMP = "ClientTimestamp";

	private static final String VEHICLEID = "VehicleID";

	private static final String BEGIN = "Begin";

	private static final String END = "End";

	/**
	 * Prepare envelope for <code>GetTextFromDispoRequest</code>.
	 * 
	 * @param vehicleId the vehicle id.
	 * @param begin begin time stamp in Request.
	 * @param end end time stamp in Request.
	 * @param offset the offset.
	 */
	public DispoMessageListEnvelope(String vehicleId, String begin, String end,
			String offset) {
		super();
		Log.i(TAG, "->ctor-vehicleId: " + vehicleId + " offset: " + offset);

		declarePrefix("data", FB_DATA_NAMESPACE);

		final XMLParentNode body = getBody();
		final XMLParentNode getTextFromDispo = body.addNode(FB_DATA_NAMESPACE,
				GETTEXTFROMDISPO);

		// Limit and offset are attributes; ClientTimestamp and then VehicleID follow as child
		// elements in the order added.
		final XMLParentNode request = new XMLParentNodeImpl(FB_DATA_NAMESPACE,
				GETTEXTFROMDISPOREQUEST);
		// set max value
		request.addAttribute(null, "limit",
				String.valueOf(FBFleet.QUERY_LIMIT));
		// add offset attribute
		request.addAttribute(null, "offset", offset);

		final XMLParentNode clientTimestamp = new XMLParentNodeImpl(
				FB_DATA_NAMESPACE, CLIENTTIMESTAMP);
		// Begin and end are sent as given, with no formatting or range check here.
		clientTimestamp.addTextNode(FB_DATA_NAMESPACE, BEGIN, begin);
		clientTimestamp.addTextNode(FB_DATA_NAMESPACE, END, end);
		request.addElement(clientTimestamp);

		request.addTextNode(FB_DATA_NAMESPACE, VEHICLEID, vehicleId);

		// Attached to the body only after all its children are built.
		getTextFromDispo.addElement(request);
		Log.i(TAG, "<-ctor");

	}

}
