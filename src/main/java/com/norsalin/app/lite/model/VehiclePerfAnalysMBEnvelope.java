/*
 * Builds the SOAP 1.1 request for one vehicle's MB performance analysis, all in the constructor.
 * Under the body it adds the getMBPerformanceAnalysisVehicle operation node and gives it one
 * request element that carries paging and version attributes. Inside that request go the vehicle
 * ID and an Analysis block that asks for the ToursSummary kind. Nothing changes after
 * construction; the finished envelope is what the icesoap request sends.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;
import com.alexgilleran.icesoap.xml.impl.XMLParentNodeImpl;

public class VehiclePerfAnalysMBEnvelope extends BaseSOAP11Envelope {
	private static final String TAG = VehiclePerfAnalysMBEnvelope.class
			.getSimpleName();
	private static final String FB_DATA_NAMESPACE = "http://www.norsalin.com/data";
	public static final String GETMBPERFANALYS = "getMBPerformanceAnalysisVehicle";
	private static final String GETMBPERFANALYSREQUEST = "GetMBPerformanceAnalysisVehicleRequest";
	private static final String GETVEHICLEID = "VehicleID";
	private static final String GETANALYSIS = "Analysis";
	private static final String GETANALYSISKIND = "AnalysisKind";
	private static final String GETANALYSISKINDTOURSSUM = "ToursSummary";
	public VehiclePerfAnalysMBEnvelope(String vehicleId, String offset) {
		Log.i(TAG, "->ctor-offset: " + offset);
		// Binds the data prefix to the namespace, so each node created below with
		// FB_DATA_NAMESPACE is qualified by that prefix.
		declarePrefix("data", FB_DATA_NAMESPACE);
		
		XMLParentNode body = getBody();
		
		XMLParentNode getMBPerformanceAnalysisVehicle = body.addNode(
				FB_DATA_NAMESPACE, GETMBPERFANALYS);
		
		// add request node
		int limit=100; //default 100 request
		// The page size is fixed at 100 here. The offset string goes into its attribute without
		// being checked or converted, so its format is the caller's responsibility.
		XMLParentNode getMBPerformanceAnalysisVehicleReq = new XMLParentNodeImpl(
				FB_DATA_NAMESPACE, GETMBPERFANALYSREQUEST);
		getMBPerformanceAnalysisVehicleReq.addAttribute(null,"limit",String.valueOf(limit));
		getMBPerformanceAnalysisVehicleReq.addAttribute(null,"offset",offset);
		getMBPerformanceAnalysisVehicleReq.addAttribute(null,"version","10500");
		getMBPerformanceAnalysisVehicle
				.addElement(getMBPerformanceAnalysisVehicleReq);

		// VehicleId
		getMBPerformanceAnalysisVehicleReq.addTextNode(FB_DATA_NAMESPACE,
				GETVEHICLEID, vehicleId);

		XMLParentNode getMBPerformanceAnalysisVehicleAnalysis = new XMLParentNodeImpl(
				FB_DATA_NAMESPACE, GETANALYSIS);
		getMBPerformanceAnalysisVehicleAnalysis.addTextNode(FB_DATA_NAMESPACE,GETANALYSISKIND,GETANALYSISKINDTOURSSUM);		
		getMBPerformanceAnalysisVehicleReq.addElement(getMBPerformanceAnalysisVehicleAnalysis);

		Log.i(TAG, "<-ctor");
	}

}
