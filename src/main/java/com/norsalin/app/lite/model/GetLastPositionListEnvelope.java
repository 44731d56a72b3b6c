/*
 * Builds the SOAP 1.1 request body for one page of last positions: a getLastPosition element
 * wrapping GetLastPositionRequest, which carries limit and offset attributes and a QueryType
 * child. LastPositionList passes an instance to the request factory, so the whole body is fixed
 * once the constructor returns.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;
import com.alexgilleran.icesoap.xml.impl.XMLParentNodeImpl;

/**
 * SOAP request object for last position list requests
 */
public class GetLastPositionListEnvelope extends BaseSOAP11Envelope
{
    private static final String TAG = GetLastPositionListEnvelope.class.getSimpleName();

    private static final String GET_LAST_POS = "getLastPosition";
    private static final String GET_LAST_POS_REQUEST = "GetLastPositionRequest";
    private static final String QUERYTYPE = "QueryType";

    private static final String FB_DATA_NAMESPACE = "http://www.norsalin.com/data";

    /**
     * Constructor for setting up last position requests
     */
    public GetLastPositionListEnvelope(String offsetString)
    {
        Log.i(TAG, "->ctor offset: " + offsetString);

        // getLastPosition
        XMLParentNode lastPositionNode = getBody().addNode(FB_DATA_NAMESPACE, GET_LAST_POS);

        // GetLastPositionRequest -> limit="100" offset=<offsetString>
        XMLParentNode lastPositionRequestNode = new XMLParentNodeImpl(FB_DATA_NAMESPACE, GET_LAST_POS_REQUEST);
        // The page size is read from FBFleet.QUERY_LIMIT rather than passed in, so every page
        // request asks for the same count and only the offset varies.
        lastPositionRequestNode.addAttribute(null, "limit", String.valueOf(FBFleet.QUERY_LIMIT));
        // The offset string is written into the attribute unchanged, with no parsing or range
        // check here.
        lastPositionRequestNode.addAttribute(null, "offset", offsetString);
        // The request node keeps its reference after being attached, so the QueryType child added
        // below still ends up inside the envelope.
        lastPositionNode.addElement(lastPositionRequestNode);

        // QueryType
        lastPositionRequestNode.addTextNode(FB_DATA_NAMESPACE, QUERYTYPE, "0");

        Log.i(TAG, "<-ctor");
    }
}
