package com.norsalin.app.lite.model;

import android.util.Log;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.observer.SOAPObserver;
import com.alexgilleran.icesoap.request.Request;
import com.alexgilleran.icesoap.request.RequestFactory;
import com.alexgilleran.icesoap.request.impl.RequestFactoryImpl;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;
import com.norsalin.app.lite.util.ConverterUtil;

/**
 * This class is used to perform the Performance analysis SOAP Uni service in order to request 
 * performance analysis report for a driver data set; the result is delivered to the listener
 * as a <code>DriverPerfAnalysUniResponse</code> object.
 * 
 * @see Request
 * @see RequestFactory
 * @see RequestFactoryImpl
 * @see SOAPObserver
 * @see DriverPerfAnalysUniResponse
 */
public final class DriverPAUni {

    private static final String TAG = DriverPAUni.class.getSimpleName();

    /**
     * Shared by all calls. Each request replaces it, so a response still pending is delivered to
     * the listener set last.
     */
    private static DriverPAUniListener driverPerfAnalysUniListener = null;
    private static DriverPerfAnalysUniResponse driverPerfAnalysUniResp;
    /**
     * Holds the fault of the latest failure and is set only in onException.
     */
    private static SOAP11Fault soapFault;

    /**
     * Routes a finished request to the current listener. A result goes to
     * driverPAUniResponseReceived, and an empty result with no exception is reported as code -1.
     */
    private static final class DriverPAUniSoapObserver 
            implements SOAPObserver<DriverPerfAnalysUniResponse, SOAP11Fault> {
        
        public void onCompletion(Request<DriverPerfAnalysUniResponse, SOAP11Fault> request) {
            driverPerfAnalysUniResp = request.getResult();
            if (driverPerfAnalysUniResp != null) {
                if (driverPerfAnalysUniListener != null) {
                    driverPerfAnalysUniListener.driverPAUniResponseReceived(
                            driverPerfAnalysUniResp.getId(), driverPerfAnalysUniResp);
                }
            } else if (driverPerfAnalysUniListener != null && request.getException() == null) {
                // An empty result with no exception is reported with code -1, the SOAP fault and a
                // null exception. If the request holds an exception, this method stays silent.
                driverPerfAnalysUniListener.performanceAnalysisExceptionReceived(-1, request.getSOAPFault(), null);
            }
        }

        public void onException(Request<DriverPerfAnalysUniResponse,SOAP11Fault> request, SOAPException exception) {
            String errorMsg = (exception != null ?  exception.getMessage() : "unknown exception");
            Log.e(TAG, "->onException: " + errorMsg);

            soapFault = request.getSOAPFault();
            Log.e(TAG, "soapFault: " + soapFault);
            // A null exception skips the listener entirely; only the log is written.
            if (driverPerfAnalysUniListener != null && exception != null) {
                // The error code is taken from the exception message.
                int errorCode = ConverterUtil.extractErrorCode(exception.getMessage());
                driverPerfAnalysUniListener.performanceAnalysisExceptionReceived(errorCode, soapFault, exception);
            }
        }
    }

    /**
     * Observes the SOAP requests made to infra <code>'Performance Analysis'</code> Web Service.
     * 
     * @see SOAPObserver
     */
    private static SOAPObserver<DriverPerfAnalysUniResponse, SOAP11Fault> driverPerfAnalysUniObserver = 
            new DriverPAUniSoapObserver();

    /**
     * Static use only, so no instances.
     */
    private DriverPAUni() {}

    /** 
     * Constructs an Http POST request and posts it to a Web Service endpoint
     * as part of <code>'Performance Analysis'</code> service. The
     * <code>DriverPerfAnalysUniResponse</code> is passed to the listener.
     * 
     * @param sessionId Session ID for logged in user
     * @param driverPerfAnalysUniListener A <code>DriverPAUniListener</code> object
     * @param driverNameId The driver Id to be requested
     * @param offset The offset for paged response
     */
    public static void getDriverPerformAnalysUni(String sessionId,
            DriverPAUniListener driverPerfAnalysUniListener, String driverNameId, String offset) {
        Log.i(TAG, "->getDriverPerformAnalysUni");
        // The listener is stored before the endpoint check, so it is replaced even when no request
        // goes out.
        DriverPAUni.driverPerfAnalysUniListener = driverPerfAnalysUniListener;

        RequestFactory factory = new RequestFactoryImpl();
        String endpoint = ServiceEndpoints.buildPerformanceAnalysisServiceEndPoint(sessionId);
        // A localhost or INVALID_URL endpoint sends nothing, and no listener method is called.
        if (!endpoint.contains("localhost") && !"INVALID_URL".equals(endpoint)) {
            DriverPerfAnalysUniEnvelope envelope = new DriverPerfAnalysUniEnvelope(driverNameId, offset);
            // The SOAP action is the envelope's public constant, the same name as its body
            // element.
            Request<DriverPerfAnalysUniResponse, SOAP11Fault> performanceAnalysisRequest = factory.buildRequest(
                    endpoint, 
                    envelope, 
                    DriverPerfAnalysUniEnvelope.GETUNIPERFANALYS, 
                    DriverPerfAnalysUniResponse.class);
            performanceAnalysisRequest.execute(driverPerfAnalysUniObserver);
            Log.i(TAG, "<-getDriverPerformAnalysUni");
        }
    }
}
