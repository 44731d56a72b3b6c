/*
 * Builds the SOAP 1.1 request for a vehicle's position report in its constructor. Under the body
 * it adds the getPosReport operation node and one GetPosReportRequest carrying limit and offset
 * attributes and the VehicleID. A VehicleTimestamp node holding Begin and End text completes the
 * request. The caller supplies all four values as strings.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;
import com.alexgilleran.icesoap.xml.impl.XMLParentNodeImpl;

/**
 * prepare the SOAP XML request
 * 
 * 
 */
public class VehiclePosListEnvelope extends BaseSOAP11Envelope {
	private static final String TAG = VehiclePosListEnvelope.class
			.getSimpleName();
	private static final String FB_DATA_NAMESPACE = "http://www.norsalin.com/data";
	// element names
	private static final String GETPOSREPORT = "getPosReport";
	private static final String GETPOSREPORTREQUEST = "GetPosReportRequest";
	private static final String VEHICLEID = "VehicleID";
	private static final String VEHICLETIMESTAMP = "VehicleTimestamp";
	private static final String BEGIN = "Begin";
	private static final String END = "End";

	public VehiclePosListEnvelope(String vehicleId, String begin, String end,
			String offset) {
		Log.i(TAG, "->ctor-vehicleId: " + vehicleId + " offset: " + offset);
		declarePrefix("data", FB_DATA_NAMESPACE);

		XMLParentNode body = getBody();

		XMLParentNode getPosReport = body.addNode(FB_DATA_NAMESPACE,
				GETPOSREPORT);

		// add request node
		XMLParentNode getPosReportReq = new XMLParentNodeImpl(
				FB_DATA_NAMESPACE, GETPOSREPORTREQUEST);
		// Unlike the performance envelopes, this request sends no version attribute, and its page
		// size comes from the shared FBFleet.QUERY_LIMIT constant instead of a literal.
		getPosReportReq.addAttribute(null, "limit", String.valueOf(FBFleet.QUERY_LIMIT));
		getPosReportReq.addAttribute(null, "offset", offset);
		getPosReportReq.addTextNode(FB_DATA_NAMESPACE, VEHICLEID, vehicleId);
		getPosReport.addElement(getPosReportReq);

		// vehicle timestamp with begin and end inside
		XMLParentNode vehicleTimestampNode = new XMLParentNodeImpl(
				FB_DATA_NAMESPACE, VEHICLETIMESTAMP);
		// possible format: Begin="2010-09-01 10:00:00" End="2010-12-31
		// 12:00:00"
		vehicleTimestampNode.addTextNode(FB_DATA_NAMESPACE, BEGIN, begin);
		// End is written exactly as given. VehiclePosList replaces a null end with a far-future
		// default before it builds this envelope.
		vehicleTimestampNode.addTextNode(FB_DATA_NAMESPACE, END, end);

		getPosReportReq.addElement(vehicleTimestampNode);

		Log.i(TAG, "<-ctor");
	}

}
