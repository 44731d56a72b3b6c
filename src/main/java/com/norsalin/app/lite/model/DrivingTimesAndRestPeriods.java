/*
 * Sends a driver prognosis SOAP request for one driver and reports the parsed result or an error
 * to a caller-supplied listener. All state is static: each call stores its listener, then one
 * shared observer reads that field when the asynchronous request finishes, so overlapping calls
 * report through the most recently registered listener. Success goes to the response callback
 * keyed by the response's driver name id; faults and exceptions go to the error callback.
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

public final class DrivingTimesAndRestPeriods
{
	private static final String								TAG							= DrivingTimesAndRestPeriods.class
			.getSimpleName();
	private static final SOAPObserver<DrivingTimesAndRestPeriodsResponse, SOAP11Fault>	drivingTimesAndRestPeriodsObserver	= new DTRPSoapObserver();
	private static DrivingTimesAndRestPeriodsResponse							drivingTimeRestPeriodsResponse;
	/**
	 * Overwritten on every call, including calls that send nothing; the observer reads the value
	 * current at callback time, not the one set when its request started.
	 */
	private static DrivingTimesAndRestPeriodsListener							drivingTimeRestPeriodsListener;
	/**
	 * Last fault seen by onException.
	 */
	private static SOAP11Fault												soapFault;

	private DrivingTimesAndRestPeriods()
	{
	}

	/**
	 * Requests the driver prognosis for the given driver; the result is delivered to the listener.
	 *
	 * @param endPointKey
	 *            key of the service endpoint
	 * @param listener
	 *            callback listener
	 * @param driverId
	 *            id of the driver
	 * @param offset
	 *            query offset
	 */
	public static void getDrivingTimesAndRestPeriods(String endPointKey, DrivingTimesAndRestPeriodsListener listener, String driverId, String offset)
	{
		Log.i(TAG, "->getDrivingTimesAndRestPeriods-driverId: " + driverId);

		drivingTimeRestPeriodsListener = listener;

		RequestFactory requestFactory = new RequestFactoryImpl();
        String driverServiceURL = ServiceEndpoints.buildDrivingTimeAndRestPeriodServiceEndPoint(endPointKey);
        // No request is built for a local or unresolved endpoint, and the listener then gets no
        // callback at all.
        if(driverServiceURL.contains("localhost") || "INVALID_URL".equals(driverServiceURL)) return;
		Request<DrivingTimesAndRestPeriodsResponse, SOAP11Fault> dtrpRequest = requestFactory.buildRequest(driverServiceURL,
				new DrivingTimesAndRestPeriodsEnvelope(driverId, offset),
				DrivingTimesAndRestPeriodsEnvelope.GETDTRP, DrivingTimesAndRestPeriodsResponse.class);

		dtrpRequest.execute(drivingTimesAndRestPeriodsObserver);
		Log.i(TAG, "<-getDrivingTimesAndRestPeriods");
	}

	private static final class DTRPSoapObserver implements SOAPObserver<DrivingTimesAndRestPeriodsResponse, SOAP11Fault>
	{
		@Override
		public void onCompletion(Request<DrivingTimesAndRestPeriodsResponse, SOAP11Fault> request)
		{
			// Stored in the shared static field, so a later completion replaces it.
			drivingTimeRestPeriodsResponse = request.getResult();
			Log.d(TAG, "-> DrivingTimesAndRestPeriods onCompletion");
			if (drivingTimeRestPeriodsResponse != null)
			{
				if (drivingTimeRestPeriodsListener != null)
				{
					drivingTimeRestPeriodsListener.drivingTimeAndRestPeriodsResponseReceived(drivingTimeRestPeriodsResponse.getDriverNameId(),
						drivingTimeRestPeriodsResponse);
				}
			}
			else
			{
			    // A null result with an exception attached sends nothing from here; only a null
			    // result without an exception is reported, with code -1 and the request's SOAP
			    // fault.
			    if(drivingTimeRestPeriodsListener == null) return;
                
                // if there is no Exception we must handle the SOAPFault
				if(request.getException() == null)
				    drivingTimeRestPeriodsListener.drivingTimesAndRestPeriodsErrorReceived(-1, request.getSOAPFault(), null);

			}
		}

		@Override
		public void onException(Request<DrivingTimesAndRestPeriodsResponse, SOAP11Fault> request, SOAPException e)
		{
			Log.e(TAG, "->onException: " + (e != null ? e.getMessage() : "unknown exception"));
			soapFault = request.getSOAPFault();
			Log.e(TAG, "soapFault: " + soapFault);
			// Both a missing listener and a null exception suppress the callback.
			if (drivingTimeRestPeriodsListener != null && e != null)
			{
				// The numeric code comes from ConverterUtil applied to the exception message and
				// is passed on with the request's fault and the exception itself.
				int errorCode = ConverterUtil.extractErrorCode(e.getMessage());
				drivingTimeRestPeriodsListener.drivingTimesAndRestPeriodsErrorReceived(errorCode, request.getSOAPFault(), e);

			}
		}
	}
}
