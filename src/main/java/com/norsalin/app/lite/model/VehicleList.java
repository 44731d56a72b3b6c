/*
 * Requests one page of the vehicle list through the SOAP operation "getVehicle" and delivers the
 * outcome to a listener supplied with each call. Every call creates its own observer bound to that
 * call's listener, so concurrent calls report to their own listeners. The request is skipped
 * entirely when the endpoint contains "localhost" or equals "INVALID_URL". In that case the
 * listener receives neither a result nor an error.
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
 * A {@link VehicleList} manages the translation of webservice requests and responses.
 */

public final class VehicleList {
    private static final String TAG = VehicleList.class.getSimpleName();
    /**
     * Static, and so shared by every instance and call; it holds whatever fault the most recent
     * onException read.
     */
    private static SOAP11Fault soapFault;
    /**
     * VehicleListEnvelope uses the same constant as its operation element name, which keeps the
     * operation name passed to buildRequest and the body element in step.
     */
    public static final String GETVEHICLE_WEBSERVICE_NAME = "getVehicle";

    public void getVehicleList(final String sessionId, final VehicleListListener vehicleListListener,
                               String offset) {
        Log.i(TAG, "->getVehicleList");

        RequestFactory requestFactory = new RequestFactoryImpl();
        String epURL = ServiceEndpoints.buildBasicServiceEndPoint(sessionId);

        if (!epURL.contains("localhost") && !"INVALID_URL".equals(epURL)) {
            Request<VehicleListResponse, SOAP11Fault> getVehicleListRequest = requestFactory.buildRequest(epURL,
                    new VehicleListEnvelope(offset), GETVEHICLE_WEBSERVICE_NAME, VehicleListResponse.class);
            getVehicleListRequest.execute(new VehicleListSoapObserver(vehicleListListener));
        }

        // The exit log is written whether or not a request was sent.
        Log.i(TAG, "<-getVehicleList");

    }

    /**
     * A {@link  com.alexgilleran.icesoap.observer.SOAPObserver} for triggering the translation of the server response.
     */
    private final class VehicleListSoapObserver implements SOAPObserver<VehicleListResponse, SOAP11Fault> {


        /**
         * Set once per call through the constructor; a null listener makes both callbacks do
         * nothing.
         */
        private VehicleListListener vehicleListListener = null;

        public VehicleListSoapObserver(VehicleListListener vehicleListListener) {
            this.vehicleListListener = vehicleListListener;
        }

        @Override
        public void onCompletion(Request<VehicleListResponse, SOAP11Fault> request) {
            List<VehicleResponse> response = null;
            String resultSize = null;
            String responseSize = null;
            // A missing parsed result still reaches the listener, with all three arguments null.
            if (null != request.getResult()) {
                response = request.getResult().getVehicleList();
                resultSize = request.getResult().getResultSize();
                responseSize = request.getResult().getResponseSize();
            }

            if (null != vehicleListListener) {
                vehicleListListener.vehicleListResponseReceived(response, resultSize, responseSize);
            }
        }

        @Override
        public void onException(Request<VehicleListResponse, SOAP11Fault> request, SOAPException e) {
            Log.e(TAG, "->onException: " + ((e != null) ? e.getMessage() : "unknown exception"));
            // The fault is stored in the shared static field before the listener is notified.
            soapFault = request.getSOAPFault();
            Log.e(TAG, "soapFault: " + soapFault);

            // No notification is sent when the exception is null, since the error code comes from
            // its message.
            if (null != vehicleListListener && null != e) {
                // extract error code from exception message
                int errorCode = ConverterUtil.extractErrorCode(e.getMessage());
                this.vehicleListListener.vehicleListErrorReceived(errorCode, soapFault, e);
            }

        }
    }
}
