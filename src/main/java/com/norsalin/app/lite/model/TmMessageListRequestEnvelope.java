/*
 * Builds the SOAP 1.1 request body asking for text messages of one vehicle within a time range,
 * paged by a limit and an offset. All the work happens in the constructor. It writes a namespaced
 * request element carrying limit and offset attributes, a VehicleIds element and a Timerange child
 * that holds Begin and End.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;
import com.alexgilleran.icesoap.xml.impl.XMLParentNodeImpl;

public class TmMessageListRequestEnvelope extends BaseSOAP11Envelope {

    private static final String TAG = TmMessageListRequestEnvelope.class.getSimpleName();

    private static final String FB_DATA_NAMESPACE = "http://www.vendor-portal.example/data";

    private static final String GET_TEXT_MESSAGES_4_VEHICLE_REQUEST = "getTextMessages4VehicleRequest";

    private static final String VEHICLEIDS = "VehicleIds";
    private static final String TIMERANGE = "Timerange";
    private static final String BEGIN = "Begin";
    private static final String END = "End";

    /**
     * Public so TmMessageList can pass it as the SOAP action when building the request.
     */
    public static final String GET_TEXT_MESSAGE_4_VEHICLE = "getTextMessages4Vehicle";

    public TmMessageListRequestEnvelope(final String vehicleId, final String startDate, final String endDate, final String offset){

        Log.i(TAG, "->ctor-vehicleId: " + vehicleId + " offset: " + offset);

        // Binds the data prefix to the namespace used by every element added below.
        declarePrefix("data", FB_DATA_NAMESPACE);

        XMLParentNode requestParentNode = this.getBody().addNode(FB_DATA_NAMESPACE, GET_TEXT_MESSAGES_4_VEHICLE_REQUEST);
        // limit is always FBFleet.QUERY_LIMIT, while offset comes from the caller unchanged.
        requestParentNode.addAttribute(null, "limit", String.valueOf(FBFleet.QUERY_LIMIT));
        requestParentNode.addAttribute(null, "offset", offset);

        requestParentNode.addTextNode(FB_DATA_NAMESPACE, VEHICLEIDS, vehicleId);

        XMLParentNode timeRangeNode = new XMLParentNodeImpl(FB_DATA_NAMESPACE, TIMERANGE);
        timeRangeNode.addTextNode(FB_DATA_NAMESPACE, BEGIN, startDate);
        timeRangeNode.addTextNode(FB_DATA_NAMESPACE, END, endDate);
        requestParentNode.addElement(timeRangeNode);

        Log.i(TAG, "<-ctor");
    }


}
