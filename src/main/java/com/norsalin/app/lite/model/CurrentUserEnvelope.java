/*
 * Builds the SOAP 1.1 request body for fetching the current user: a getCurrentUser element in the
 * data namespace wrapping a GetCurrentUserRequest. The request's attributes carry the query limit,
 * the given offset and a fixed version. CurrentUser also passes GETCURRENTUSER as the operation
 * name when it sends this envelope.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.envelope.impl.BaseSOAP11Envelope;
import com.alexgilleran.icesoap.xml.XMLParentNode;
import com.alexgilleran.icesoap.xml.impl.XMLParentNodeImpl;

/**
 * Envelope for the <code>GetCurrentUserRequest</code>.
 */
public class CurrentUserEnvelope extends BaseSOAP11Envelope {

    /**
     * tag to identify the logs
     */
    private static final String TAG = "CurrentUserEnvelope";

    private static final String FB_DATA_NAMESPACE = "http://www.norsalin.com/data";

    public static final String GETCURRENTUSER = "getCurrentUser";

    private static final String GETCURRENTUSERREQUEST = "GetCurrentUserRequest";

    /**
     * Prepare envelope for <code>GetCurrentUserRequest</code>.
     * 
     * @param index the offset.
     */
    public CurrentUserEnvelope(String index) {
        super();
        Log.i(TAG, "->ctor-offset: " + index);

        // Binds the prefix "data" to the namespace so the elements added below are written with
        // it.
        declarePrefix("data", FB_DATA_NAMESPACE);

        final XMLParentNode body = getBody();
        final XMLParentNode getCurrentUser = body.addNode(FB_DATA_NAMESPACE,
                GETCURRENTUSER);

        // The limit comes from FBFleet.QUERY_LIMIT, and the offset string is passed through
        // unchanged.
        final XMLParentNode request = new XMLParentNodeImpl(FB_DATA_NAMESPACE, GETCURRENTUSERREQUEST);
        //set max value
        request.addAttribute(null, "limit", String.valueOf(FBFleet.QUERY_LIMIT));
        //add offset attribute
        request.addAttribute(null, "offset", index);
        //add version
        request.addAttribute(null, "version", "10500");
       
        getCurrentUser.addElement(request);

        Log.i(TAG, "<-ctor");

    }

}
