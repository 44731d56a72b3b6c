/*
 * Requests the driver list for a session from the basic service and passes the answer to a
 * listener. getDriverList builds the endpoint and sends a getDriver request with a
 * DriverListEnvelope. The observer later unpacks the drivers and size counts, or an error code on
 * failure. When the endpoint contains "localhost" or equals "INVALID_URL", nothing is sent and the
 * listener is never called.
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
 * Port type implementation for <code>DriverListRequest</code> service.
 */
public final class DriverList {

    /**
     * Tag to identify logtags
     */
    private static final String TAG = "DriverList";

    /**
     * This field is replaced on each getDriverList call, and the observer reads it when the reply
     * arrives, so a later call redirects the results of an earlier pending one.
     */
    private DriverListListener driverListListener;

    /**
     * Static, so the last fault is shared by all instances.
     */
    private static SOAP11Fault soapFault;

    /**
     * Returns the list of drivers for the currently loged on user.
     * 
     * @param sessionId Session ID for logged in user
     * @param driverListListener the {@link DriverListListener} to get the
     *            result
     * @param index for additional parameter offset for vehilce drivers.
     */
    public void getDriverList(String sessionId,
            final DriverListListener driverListListener, String index) {
        Log.i(TAG, "->getDriverList");

        this.driverListListener = driverListListener;
        final RequestFactory factory = new RequestFactoryImpl();
        String endpoint = ServiceEndpoints.buildBasicServiceEndPoint(sessionId);
        if (!endpoint.contains("localhost") && !"INVALID_URL".equals(endpoint)) {
            factory.buildRequest(endpoint,
                    new DriverListEnvelope(index),
                    "getDriver", DriverListResponse.class)
                    .execute(new DriverListSoapObserver());
        }

        Log.i(TAG, "<-getDriverList");
    }

    /**
     * Observer for the driver list request.
     * 
     */
    private final class DriverListSoapObserver implements
            SOAPObserver<DriverListResponse, SOAP11Fault> {

        public void onCompletion(
                Request<DriverListResponse, SOAP11Fault> driverlist) {
            List<DriverResponse> drivers = null;
            String resultSize = null;
            String responseSize = null;
            // A null result still reaches the listener, with all three values null.
            if (driverlist.getResult() != null) {
                drivers = driverlist.getResult().getDriverList();
                resultSize = driverlist.getResult().getResultSize();
                responseSize = driverlist.getResult().getResponseSize();
            }
            if (driverListListener != null) {
                driverListListener.driverListResponseReceived(drivers,
                        resultSize, responseSize);
            }

        }

        public void onException(
                Request<DriverListResponse, SOAP11Fault> driverlist,
                SOAPException e) {
            Log.e(TAG,
                    "->onException: "
                            + (e != null ? e.getMessage()
                                    : "unknown exception"));
            soapFault = driverlist.getSOAPFault();
            Log.e(TAG, "soapFault: " + soapFault);
            // The listener is called only when an exception object exists, and ConverterUtil takes
            // the error code from its message.
            if (driverListListener != null && e != null) {
                int errorCode = ConverterUtil.extractErrorCode(e.getMessage());
                driverListListener.driverListExceptionReceived(errorCode,
                        driverlist.getSOAPFault(), e);
            }
        }
    }
}
