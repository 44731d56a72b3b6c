/*
 * Fetches one vehicle's position trace for a time window through the SOAP operation
 * "getPosReportTrace" and hands the parsed result, or the error, to the listener given to the
 * constructor. getVehicleDeltaPosList builds the endpoint from the session id, packs the
 * parameters into a VehicleDeltaPosListEnvelope and executes the request with the single observer
 * held by this instance. That observer's onCompletion passes the position list and both size
 * strings to the listener, and its onException passes an error code taken from the exception
 * message, plus the fault and the exception. When the endpoint contains "localhost" or equals
 * "INVALID_URL", nothing is sent and the listener is never called.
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
 * A {@link VehicleDeltaPosList} manages the translation of webservice requests and responses.
 */
public final class VehicleDeltaPosList {
    private static final String TAG = VehicleDeltaPosList.class.getSimpleName();

    private final VehicleDeltaPosListListener vehiclePosListListener;

    /**
     * One observer serves every request made through this instance, so all callbacks reach the
     * same listener and carry nothing that ties them to a particular call.
     */
    private final SOAPObserver<VehicleDeltaPosListResponse, SOAP11Fault> vehicleDeltaPosListObserver = new
            VehicleDeltaPosListSoapObserver();

    public VehicleDeltaPosList(VehicleDeltaPosListListener vehicleDeltaPosListListener) {
        this.vehiclePosListListener = vehicleDeltaPosListListener;
    }

    public void getVehicleDeltaPosList(final String sessionId, final String vehicleId, final String startTime,
                                       final String stopTime, final String offset) {
        Log.i(TAG, "->getVehicleDeltaPosList for:" + vehicleId + " begin: " + startTime);

        String endTime = stopTime;

        // A null stopTime means an open-ended window, so a fixed far-future timestamp is put in
        // its place and the End element always has a value; startTime gets no such default and is
        // sent as given.
        if (null == stopTime) {
            endTime = "2100-12-30 00:00:00";
        }

        RequestFactory requestFactory = new RequestFactoryImpl();
        String epURL = ServiceEndpoints.buildPosServiceEndPoint(sessionId);

        // Both results of buildPosServiceEndPoint are treated as "no usable endpoint"; in that
        // case the call returns quietly without reaching the listener.
        if (!epURL.contains("localhost") && !"INVALID_URL".equals(epURL)) {
            Request<VehicleDeltaPosListResponse, SOAP11Fault> getVehicleDeltaPosListRequest = requestFactory
                    .buildRequest(epURL, new VehicleDeltaPosListEnvelope(vehicleId, startTime, endTime, offset),
                            "getPosReportTrace", VehicleDeltaPosListResponse.class);
            getVehicleDeltaPosListRequest.execute(vehicleDeltaPosListObserver);

            // The exit log is written only when a request was actually dispatched.
            Log.i(TAG, "<-getVehicleDeltaPosList");
        }

    }

    /**
     * A {@link  com.alexgilleran.icesoap.observer.SOAPObserver} for triggering the translation of the server response.
     */
    private final class VehicleDeltaPosListSoapObserver implements SOAPObserver<VehicleDeltaPosListResponse,
            SOAP11Fault> {
        @Override
        public void onCompletion(Request<VehicleDeltaPosListResponse, SOAP11Fault> request) {
            String resultSize = null;
            String responseSize = null;
            List<VehicleDeltaPosResponse> response = null;
            // When there is no parsed result, the listener is still notified, with the list and
            // both size strings set to null.
            if (null != request.getResult()) {
                response = request.getResult().getVehicleDeltaPosList();
                resultSize = request.getResult().getResultSize();
                responseSize = request.getResult().getResponseSize();
            } else {
                Log.e(TAG, "request-Result == null");
            }
            if (null != vehiclePosListListener) {
                vehiclePosListListener.vehicleDeltaPosListResponseReceived(response, resultSize, responseSize);
            }
        }

        @Override
        public void onException(Request<VehicleDeltaPosListResponse, SOAP11Fault> request, SOAPException e) {
            Log.e(TAG, "->onException: " + ((e != null) ? e.getMessage() : "unknown exception"));

            SOAP11Fault soapFault = null;

            // A null request leaves soapFault null, and that null is what the listener receives.
            if (null != request) {
                soapFault = request.getSOAPFault();
                Log.e(TAG, "soapFault: " + soapFault);

            }

            // The listener is only told about the failure when an exception object exists, because
            // the error code is parsed from its message; a null exception is logged and nothing
            // more.
            if (null != vehiclePosListListener && null != e) {
                // extract error code from exception message
                int errorCode = ConverterUtil.extractErrorCode(e.getMessage());
                vehiclePosListListener.vehiclePositionExceptionReceived(errorCode, soapFault, e);
            }

        }
    }
}
