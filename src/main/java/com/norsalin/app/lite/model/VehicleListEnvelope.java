/*
 * Builds the SOAP request body for "getVehicle" in the constructor: an operation element holding a
 * GetVehicleRequest that carries only limit, offset and version attributes, with no child
 * elements.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;
import com.alexgilleran.icesoap.xml.impl.XMLParentNodeImpl;

/**
 * A {@link BaseSOAP11Envelope} representing an envelope for vehicle list requests.
 */
public class VehicleListEnvelope extends BaseSOAP11Envelope {
    private static final String TAG = VehicleListEnvelope.class.getSimpleName();
    private static final String FB_DATA_NAMESPACE = "http://www.norsalin.com/data";
    private static final String GETVEHICLEREQUEST = "GetVehicleRequest";

    public VehicleListEnvelope(String offset) {
        super();

        Log.i(TAG, "->ctor-offset: " + offset);

        declarePrefix("data", FB_DATA_NAMESPACE);

        XMLParentNode operationNode = getBody().addNode(FB_DATA_NAMESPACE, VehicleList.GETVEHICLE_WEBSERVICE_NAME);
        XMLParentNode getVehicleRequest = new XMLParentNodeImpl(FB_DATA_NAMESPACE, GETVEHICLEREQUEST);

        // add attributes of getVehicleRequest
        getVehicleRequest.addAttribute(null, "limit", String.valueOf(FBFleet.QUERY_LIMIT));
        // The caller's offset, together with limit from FBFleet.QUERY_LIMIT, selects which page of
        // vehicles the server returns.
        getVehicleRequest.addAttribute(null, "offset", offset);
        // The version attribute is a constant and is identical on every request.
        getVehicleRequest.addAttribute(null, "version", "10101");
        operationNode.addElement(getVehicleRequest);

        Log.i(TAG, "<-ctor");

    }
}
