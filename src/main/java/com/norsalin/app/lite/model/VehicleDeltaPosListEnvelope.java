/*
 * Builds the SOAP 1.1 request body for "getPosReportTrace" entirely in the constructor, so the
 * envelope is complete as soon as it is created. The operation element holds a
 * GetPosReportTraceRequest, which carries limit and offset attributes, a VehicleId text element
 * and a VehicleTimestamp element containing Begin and End.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;
import com.alexgilleran.icesoap.xml.impl.XMLParentNodeImpl;

/**
 * A {@link BaseSOAP11Envelope} representing an envelope for vehicle position list requests.
 */
public class VehicleDeltaPosListEnvelope extends BaseSOAP11Envelope {
    private static final String TAG = VehicleDeltaPosListEnvelope.class.getSimpleName();
    private static final String FB_DATA_NAMESPACE = "http://www.norsalin.com/data";
    private static final String GETPOSREPORTTRACE = "getPosReportTrace";
    private static final String GETPOSREPORTTRACEREQUEST = "GetPosReportTraceRequest";
    private static final String VEHICLEID = "VehicleId";
    private static final String VEHICLETIMESTAMP = "VehicleTimestamp";
    private static final String BEGIN = "Begin";
    private static final String END = "End";

    public VehicleDeltaPosListEnvelope(String vehicleId, String beginTimeStamp, String endTimeStamp, String offset) {
        super();

        Log.i(TAG, "->ctor-vehicleId: " + vehicleId + " offset: " + offset);

        // Binds the prefix "data" to the data namespace, in which every element below is created.
        declarePrefix("data", FB_DATA_NAMESPACE);

        XMLParentNode operationNode = getBody().addNode(FB_DATA_NAMESPACE, GETPOSREPORTTRACE);
        // The request element is built on its own and attached to the operation element once its
        // attributes and VehicleId are in place; VehicleTimestamp is added to it after that.
        XMLParentNode getPosReportTraceRequest = new XMLParentNodeImpl(FB_DATA_NAMESPACE, GETPOSREPORTTRACEREQUEST);

        // add attributes of getPosReportTraceRequest
        getPosReportTraceRequest.addAttribute(null, "limit", String.valueOf(FBFleet.QUERY_LIMIT));
        // Paging uses limit, taken from FBFleet.QUERY_LIMIT, together with the caller's offset;
        // the offset string is passed through unchecked.
        getPosReportTraceRequest.addAttribute(null, "offset", offset);

        // add vehicle id to XML request
        getPosReportTraceRequest.addTextNode(FB_DATA_NAMESPACE, VEHICLEID, vehicleId);
        operationNode.addElement(getPosReportTraceRequest);

        // add node for time span needed
        XMLParentNode vehicleTimeStamp = new XMLParentNodeImpl(FB_DATA_NAMESPACE, VEHICLETIMESTAMP);
        // add begin and end of the time span
        vehicleTimeStamp.addTextNode(FB_DATA_NAMESPACE, BEGIN, beginTimeStamp);
        // endTimeStamp arrives already defaulted by VehicleDeltaPosList when the caller gave no
        // stop time.
        vehicleTimeStamp.addTextNode(FB_DATA_NAMESPACE, END, endTimeStamp);
        getPosReportTraceRequest.addElement(vehicleTimeStamp);

        Log.i(TAG, "<-ctor");

    }
}
