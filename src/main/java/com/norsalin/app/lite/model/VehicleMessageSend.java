package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAPObserver;
import com.alexgilleran.icesoap.request.Request;
import com.alexgilleran.icesoap.request.RequestFactory;
import com.alexgilleran.icesoap.request.impl.RequestFactoryImpl;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

/**
 * Factory for creating a message service request to send a message to a vehicle.
 */
public final class VehicleMessageSend {
    /**
     * The tag used for logging.
     */
    private static final String TAG = VehicleMessageSend.class.getSimpleName();
    /**
     * The vehicle message send listener.
     */
    private static VehicleMessageSendListener vehicleMessageSendListener;
    /**
     * The webservice soap observer to catch the message send response.
     */
    private static SOAPObserver<VehicleMessageSendResponse, SOAP11Fault> vehicleMessageSendObserver = new
            VehicleMessageSendSoapObserver();

    /**
     * Requests the webservice sendTextMessage2Vehicle to send a text message to a vehicle.
     *
     * @param vmsListener The message send listener.
     */
    public static void sendTextMessage2Vehicle(final String sessionId, final VehicleMessageSendListener vmsListener
            , final String vehicleId, final String msg) {
        // save listener
        vehicleMessageSendListener = vmsListener;

        // create new webservice request factory
        RequestFactory requestFactory = new RequestFactoryImpl();
        // The listener is stored statically before the endpoint check, so it is replaced even when
        // nothing is sent. A still-pending earlier request then reports to the newest listener.
        String epURL = ServiceEndpoints.buildTmMessageServiceEndpoint(sessionId);

        // Nothing is sent and no callback happens for a localhost or "INVALID_URL" endpoint.
        if (!epURL.contains("localhost") && !"INVALID_URL".equals(epURL)) {
            // build webservice request to send message to Vehicle via TmMessageService.sendTextMessage2Vehicle
            Request<VehicleMessageSendResponse, SOAP11Fault> sendVehicleMessageRequest = requestFactory.buildRequest
                    (epURL, new VehicleMessageSendEnvelope(vehicleId, msg), "sendTextMessage2Vehicle",
                            VehicleMessageSendResponse.class);

            // execute webservice request with observer for callbacks.
            sendVehicleMessageRequest.execute(vehicleMessageSendObserver);
        }
    }

    /**
     * A {@link  com.alexgilleran.icesoap.observer.SOAPObserver} for triggering the translation of the server
     * response.
     */
    private static final class VehicleMessageSendSoapObserver implements SOAPObserver<VehicleMessageSendResponse,
            SOAP11Fault> {

        /**
         * This is one static observer shared by all sends, and it reads the static listener at
         * callback time.
         */
        @Override
        public void onCompletion(final Request<VehicleMessageSendResponse, SOAP11Fault> request) {
            // Without a listener, the response is dropped.
            if (null == vehicleMessageSendListener) {
                return;
            }

            // get the webservice soap response of message send
            VehicleMessageSendResponse sr = request.getResult();

            // A non-null vehicle id in the result marks success. Otherwise the fault fields
            // carried in the response body are reported.
            if (sr != null) {
                // read the vehicle id returned by the webservice
                String vehicleId = sr.getVehicleId();
                // when a valid vehicle id is received
                if (vehicleId != null) {
                    // handle webservice response
                    vehicleMessageSendListener.vehicleMessageSendResponseReceived(vehicleId);
                } else {
                    // get the fault code and fault string to return informations
                    String faultCode = sr.getFaultCode();
                    String faultString = sr.getFaultString();
                    vehicleMessageSendListener.vehicleMessageSendErrorReceived(faultCode, faultString);
                }
            } else {
                // A null result is reported with code "0" and a fixed message.
                vehicleMessageSendListener.vehicleMessageSendErrorReceived("0",
                        "No vaild response received from server");
            }
        }

        @Override
        public void onException(final Request<VehicleMessageSendResponse, SOAP11Fault> request, final SOAPException e) {
            if (null == vehicleMessageSendListener) {
                return;
            }

            SOAP11Fault fault = request.getSOAPFault();

            // A SOAP fault takes precedence over the exception when both are present.
            if (fault != null) {
                // fault received
                vehicleMessageSendListener.vehicleMessageSendErrorReceived(fault.getFaultCode(),
                        fault.getFaultString());
            } else if (e != null) {
                // exception
                Throwable tw = e.getCause();
                // The cause's localized message is preferred over the exception's own, with code
                // "0". If neither a fault nor an exception exists, nothing is reported.
                vehicleMessageSendListener.vehicleMessageSendErrorReceived("0", tw != null ? tw
                        .getLocalizedMessage() : e.getMessage());
            }
        }
    }
}
