/*
 * Builds the SOAP request body for "getTextFromVehicle" entirely in the constructor. The body
 * holds a GetTextFromVehicleRequest with limit and offset attributes, a VehicleTimestamp child
 * containing Begin and End, and a VehicleID text element. All of it is created in the data
 * namespace.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;
import com.alexgilleran.icesoap.xml.impl.XMLParentNodeImpl;

/**
 * A {@link BaseSOAP11Envelope} representing an envelope for a vehicle message list request.
 */
public class VehicleMessageListEnvelope extends BaseSOAP11Envelope {
    private static final String TAG = VehicleMessageListEnvelope.class.getSimpleName();
    private static final String FB_DATA_NAMESPACE = "http://www.norsalin.com/data";
    /**
     * Public, so callers can pass the same operation name when building the request.
     */
    public static final String GETTEXTFROMVEHICLE = "getTextFromVehicle";
    private static final String GETTEXTFROMVEHICLEREQUEST = "GetTextFromVehicleRequest";
    private static final String VEHICLETIMESTAMP = "VehicleTimestamp";
    private static final String BEGIN = "Begin";
    private static final String END = "End";
    /**
     * The element name is "VehicleID", unlike the "VehicleId" used in VehicleDeltaPosListEnvelope,
     * so each envelope keeps its own spelling.
     */
    private static final String VEHICLEID = "VehicleID";

    public VehicleMessageListEnvelope(String vehicleId, String beginTimeStamp, String endTimeStamp, String offset) {
        super();

        Log.i(TAG, "->ctor-vehicleId: " + vehicleId + " offset: " + offset);

        declarePrefix("data", FB_DATA_NAMESPACE);

        // create operationNode - getTextFromVehicle
        XMLParentNode operationNode = getBody().addNode(FB_DATA_NAMESPACE, GETTEXTFROMVEHICLE);

        // create getTextFromVehicleRequest
        XMLParentNode getTextFromVehicleRequest = new XMLParentNodeImpl(FB_DATA_NAMESPACE,
                GETTEXTFROMVEHICLEREQUEST);

        // add attributes of getTextFromVehicleRequest
        getTextFromVehicleRequest.addAttribute(null, "limit", String.valueOf(FBFleet.QUERY_LIMIT));
        // Paging uses limit from FBFleet.QUERY_LIMIT plus the caller's offset, which is sent
        // unchanged.
        getTextFromVehicleRequest.addAttribute(null, "offset", offset);

        // add node for time span needed
        XMLParentNode vehicleTimeStamp = new XMLParentNodeImpl(FB_DATA_NAMESPACE, VEHICLETIMESTAMP);

        // add begin and end of the time span
        vehicleTimeStamp.addTextNode(FB_DATA_NAMESPACE, BEGIN, beginTimeStamp);
        // No default is applied to the end timestamp here; whatever the caller passes, null
        // included, is what gets sent.
        vehicleTimeStamp.addTextNode(FB_DATA_NAMESPACE, END, endTimeStamp);
        getTextFromVehicleRequest.addElement(vehicleTimeStamp);

        // add vehicle id to XML request
        getTextFromVehicleRequest.addTextNode(FB_DATA_NAMESPACE, VEHICLEID, vehicleId);
        // The request element is attached to the operation element last, after VehicleTimestamp
        // and VehicleID have been added, so those children precede nothing else in it.
        operationNode.addElement(getTextFromVehicleRequest);

        Log.i(TAG, "<-ctor");

    }
}
