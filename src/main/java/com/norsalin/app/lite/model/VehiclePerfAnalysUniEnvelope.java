/*
 * Builds the SOAP 1.1 request for one vehicle's universal performance analysis, all in the
 * constructor. It adds the getUniversalPerformanceAnalysisVehicle operation node under the body
 * and gives it one request element with limit, offset and version attributes. That request holds
 * the vehicle ID and an Analysis block asking for the ToursSummary kind. The structure matches the
 * MB envelope; only the operation and request element names differ.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;
import com.alexgilleran.icesoap.xml.impl.XMLParentNodeImpl;

public class VehiclePerfAnalysUniEnvelope extends BaseSOAP11Envelope {
	private static final String TAG = VehiclePerfAnalysUniEnvelope.class
			.getSimpleName();
	private static final String FB_DATA_NAMESPACE = "http://www.norsalin.com/data";
	public static final String GETUNIPERFANALYS = "getUniversalPerformanceAnalysisVehicle";
	private static final String GETUNIPERFANALYSREQUEST = "GetUniversalPerformanceAnalysisVehicleRequest";
	private static final String GETVEHICLEID = "VehicleID";
	private static final String GETANALYSIS = "Analysis";
	private static final String GETANALYSISKIND = "AnalysisKind";
	private static final String GETANALYSISKINDTOURSSUM = "ToursSummary";
	public VehiclePerfAnalysUniEnvelope(String vehicleId, String offset) {
		Log.i(TAG, "->ctor-offset: " + offset);
		// Binds the data prefix to the namespace, so each node created below with
		// FB_DATA_NAMESPACE is qualified by that prefix.
		declarePrefix("data", FB_DATA_NAMESPACE);
		
		XMLParentNode body = getBody();
		
		XMLParentNode getUniversalPerformanceAnalysisVehicle = body.addNode(
				FB_DATA_NAMESPACE, GETUNIPERFANALYS);
		
		// add request node
		int limit=100; //default 100 request
		// The page size is fixed at 100. The offset is written unchanged, and the version
		// attribute is a literal shared with the MB envelope.
		XMLParentNode getUniversalPerformanceAnalysisVehicleReq = new XMLParentNodeImpl(
				FB_DATA_NAMESPACE, GETUNIPERFANALYSREQUEST);
		getUniversalPerformanceAnalysisVehicleReq.addAttribute(null,"limit",String.valueOf(limit));
		getUniversalPerformanceAnalysisVehicleReq.addAttribute(null,"offset",offset);
		getUniversalPerformanceAnalysisVehicleReq.addAttribute(null,"version","10500");
		getUniversalPerformanceAnalysisVehicle
				.addElement(getUniversalPerformanceAnalysisVehicleReq);

		// VehicleId
		getUniversalPerformanceAnalysisVehicleReq.addTextNode(FB_DATA_NAMESPACE,
				GETVEHICLEID, vehicleId);

		XMLParentNode getMBPerformanceAnalysisVehicleAnalysis = new XMLParentNodeImpl(
				FB_DATA_NAMESPACE, GETANALYSIS);
		// Asks for the same ToursSummary analysis kind as the MB request, so the two envelopes
		// differ only in their operation names.
		getMBPerformanceAnalysisVehicleAnalysis.addTextNode(FB_DATA_NAMESPACE,GETANALYSISKIND,GETANALYSISKINDTOURSSUM);		

		getUniversalPerformanceAnalysisVehicleReq.addElement(getMBPerformanceAnalysisVehicleAnalysis);

		Log.i(TAG, "<-ctor");
	}

}
