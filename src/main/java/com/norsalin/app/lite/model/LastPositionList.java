/*
 * Sends one paged getLastPosition SOAP request and reports the parsed list, or the error, to a
 * LastPositionListListener. getLastPositionList stores the listener, builds the endpoint from the
 * session ID, and runs the request with an inner observer. That observer later reads the stored
 * listener to deliver either the list and size strings or an error number with the fault.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAPObserver;
import com.alexgilleran.icesoap.request.Request;
import com.alexgilleran.icesoap.request.RequestFactory;
import com.alexgilleran.icesoap.request.impl.RequestFactoryImpl;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.util.ConverterUtil;

import java.util.List;

/**
 * Interface to request last position list data from FB.
 */
public final class LastPositionList
{
    private static final String TAG = LastPositionList.class.getSimpleName();

    /**
     * Replaced on each call and read only when a callback fires, so a newer call redirects the
     * results of any request still in flight.
     */
    private LastPositionListListener lastPositionListener;

    /**
     * Static, so it holds the fault of the most recent exception from any instance; here it is
     * only written and logged.
     */
    private static SOAP11Fault soapFault;

    /**
     * Perform a last position list request sending the specified session and offset values.
     *
     * @param sessId   Session ID for logged in user
     * @param listener Listener to inform about either error or response
     * @param offset   Offset into the position list
     */
    public void getLastPositionList(final String sessId, final LastPositionListListener listener, final String offset)
    {
        Log.i(TAG, "->getLastPositionList");
        lastPositionListener = listener;
        final RequestFactory requestFactory = new RequestFactoryImpl();

        final String endpoint = ServiceEndpoints.buildPosServiceEndPoint(sessId);
        // For a localhost or "INVALID_URL" endpoint, no request is sent and the listener is never
        // called, so callers get no reply at all in that case.
        if ( !(endpoint.contains("localhost") || ("INVALID_URL".equals(endpoint)))) {
            final Request<GetLastPositionListResponse, SOAP11Fault> lastPositionRequest = requestFactory
                .buildRequest(endpoint, new GetLastPositionListEnvelope(offset), "getLastPosition", GetLastPositionListResponse.class);
            lastPositionRequest.execute(new LastPositionSoapObserver());
            Log.i(TAG, "<-getLastPositionList");
        }
    }

    private final class LastPositionSoapObserver implements SOAPObserver<GetLastPositionListResponse, SOAP11Fault>
    {
        /**
         * Set when the observer is created, just before execute, so the logged durations cover the
         * whole request/response round trip.
         */
        private final long start = System.currentTimeMillis();

        @Override
        public void onCompletion(Request<GetLastPositionListResponse, SOAP11Fault> request)
        {
            // These stay null when parsing produced no result, and the listener receives the nulls
            // rather than an error callback.
            List<GetLastPositionResponse> responseList = null;
            String result = null;
            String responseSize = null;

            final long stop = System.currentTimeMillis();
            Log.d(TAG, "LastPosition Request-Response completed in " + (stop - start));

            if (request.getResult() != null) {
                responseList = request.getResult().getLastPositionList();
                result = request.getResult().getResultSize();
                responseSize = request.getResult().getResponseSize();
            }

            if (lastPositionListener != null) {
                lastPositionListener.lastPositionListResponseReceived(responseList, result, responseSize);
            }
        }

        @Override
        public void onException(Request<GetLastPositionListResponse, SOAP11Fault> request, SOAPException exception)
        {
            final long stop = System.currentTimeMillis();
            Log.e(TAG, "->onException: " + (exception != null ? exception.getMessage() : "unknown exception"));
            Log.d(TAG, "LastPosition receive exception in " + (stop - start));
            // The fault may be null when the exception did not come from a SOAP fault response.
            soapFault = request.getSOAPFault();
            Log.e(TAG, "soapFault: " + soapFault);

            // With a null exception, the listener gets no callback, even though the failure is
            // logged.
            if ((lastPositionListener != null) && (exception != null)) {
                // The numeric code is extracted from the exception message text, so it depends on
                // how that message is worded.
                final int errorNumber = ConverterUtil.extractErrorCode(exception.getMessage());
                lastPositionListener.lastPositionListExceptionReceived(errorNumber, request.getSOAPFault(), exception);
            }
        }
    }
}
