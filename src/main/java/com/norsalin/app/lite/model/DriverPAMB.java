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
 * This class is used to perform the Performance analysis SOAP service in order to request 
 * performance analysis report for a driver data set; the result is delivered to the listener
 * as a <code>DriverPerfAnalysMBResponse</code> object.
 * 
 * @see Request
 * @see RequestFactory
 * @see RequestFactoryImpl
 * @see SOAPObserver
 * @see DriverPerfAnalysMBResponse
 */
public final class DriverPAMB {

	private static final String TAG = DriverPAMB.class.getSimpleName();
	
	/**
	 * Shared by all calls. Each request replaces it, so the outcome of a request still in flight
	 * reaches whichever listener was set last.
	 */
	private static DriverPAMBListener driverPerfAnalysMBListener = null;
	private static DriverPerfAnalysMBResponse driverPerfAnalysMBResponse;
	/**
	 * Holds the fault of the most recent failure and is written only in onException.
	 */
	private static SOAP11Fault soapFault;
    
    /**
     * Routes a finished request to the current listener. A result goes to
     * driverPAMBResponseReceived, and an empty result with no exception is reported as code -1.
     */
    private static final class DirverPAMBSoapObserver implements SOAPObserver<DriverPerfAnalysMBResponse, SOAP11Fault> {
        
        public void onCompletion(Request<DriverPerfAnalysMBResponse, SOAP11Fault> request) {
            driverPerfAnalysMBResponse = request.getResult();
            if (driverPerfAnalysMBResponse != null) {
                if (driverPerfAnalysMBListener != null) {
                    driverPerfAnalysMBListener.driverPAMBResponseReceived(driverPerfAnalysMBResponse.getId(), 
                            driverPerfAnalysMBResponse);
                }
            } else if (driverPerfAnalysMBListener != null && request.getException() == null) {
                // An empty result with no exception is reported with code -1, the SOAP fault and a
                // null exception. When the request carries an exception, nothing is reported here.
                driverPerfAnalysMBListener.performanceAnalysisExceptionReceived(-1, request.getSOAPFault(), null);
            }
        }

        public void onException(Request<DriverPerfAnalysMBResponse, SOAP11Fault> request, SOAPException exception) {
            String errorMsg = (exception != null ?  exception.getMessage() : "unknown exception");
            Log.e(TAG, "->onException: " + errorMsg);
            
            soapFault = request.getSOAPFault();
            Log.e(TAG, "soapFault: " + soapFault);
            // With a null exception the listener is not called; only the log lines are written.
            if (driverPerfAnalysMBListener != null && exception != null) {
                // The error code is taken from the exception message.
                int errorCode = ConverterUtil.extractErrorCode(exception.getMessage());
                driverPerfAnalysMBListener.performanceAnalysisExceptionReceived(errorCode, soapFault, exception);
            }
        }
    }

	/**
	 * Observes the SOAP requests made to infra <code>'Performance Analysis'</code> Web Service.
	 * 
	 * @see SOAPObserver
	 */
	private static SOAPObserver<DriverPerfAnalysMBResponse, SOAP11Fault> driverPerfAnalysMBObserver =
	        new DirverPAMBSoapObserver();

	/**
	 * Static use only, so no instances.
	 */
	private DriverPAMB() {}

	/**
	 * Constructs an Http POST request and posts it to a Web Service endpoint
	 * as part of <code>'Performance Analysis'</code> service. The
	 * <code>DriverPerfAnalysMBResponse</code> is passed to the listener.
	 * 
	 * @param sessionId Session ID for logged in user
	 * @param driverPerfAnalysMBListener A <code>DriverPAMBListener</code> object
	 * @param driverNameId The driver Id to be requested
	 * @param offset The offset for paged response
	 */
	public static void getDriverPerformAnalysMB(String sessionId,
			DriverPAMBListener driverPerfAnalysMBListener, String driverNameId, String offset) {
	    Log.i(TAG, "->getDriverPerformAnalysMB");
		// The listener is replaced before the endpoint check, so it changes even when nothing is
		// sent.
		DriverPAMB.driverPerfAnalysMBListener = driverPerfAnalysMBListener;
		
		RequestFactory factory = new RequestFactoryImpl();
		String endpoint = ServiceEndpoints.buildPerformanceAnalysisServiceEndPoint(sessionId);
		// A localhost or INVALID_URL endpoint sends nothing, and no listener method is called.
		if (!endpoint.contains("localhost") && !"INVALID_URL".equals(endpoint)) {
		    DriverPerfAnalysMBEnvelope envelope = new DriverPerfAnalysMBEnvelope(driverNameId, offset);
		    // The SOAP action is the envelope's public constant, which is also the name of the
		    // body element.
		    Request<DriverPerfAnalysMBResponse, SOAP11Fault> performanceAnalysisRequest = factory.buildRequest(
		            endpoint, 
		            envelope, 
		            DriverPerfAnalysMBEnvelope.GETMBPERFANALYS, 
		            DriverPerfAnalysMBResponse.class);
		    performanceAnalysisRequest.execute(driverPerfAnalysMBObserver);
		    Log.i(TAG, "<-getDriverPerformAnalysMB");
		}
	}
}
