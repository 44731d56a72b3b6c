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
 * SOAP service to get the position list of a vehicle
 * 
 * 
 */
public final class VehiclePosList {
	private static final String TAG = VehiclePosList.class.getSimpleName();
	
	/**
	 * May be null. Both observer callbacks check for it, so results are dropped when no listener
	 * is set.
	 */
	private final VehiclePosListListener vehiclePosListListener;

	public VehiclePosList(final VehiclePosListListener vehiclePosListListener) {

		this.vehiclePosListListener = vehiclePosListListener;
	}

	/**
	 * gets the position list for a specific vehicle
	 * 
	 * @param sessionToken
	 *            session token
	 * @param vehicleId
	 *            id of vehicle
	 * @param begin
	 *            start time for position list (format: yyyy-MM-dd
	 *            HH:mm:ss)
	 * @param end
	 *            end time for position list (format: yyyy-MM-dd
	 *            HH:mm:ss)
	 * @param offset
	 *            Start position of the list
	 */
	public void getVehiclePosList(final String sessionToken,final String vehicleId, final String begin, final String end, final String offset) {
		Log.i(TAG, "->getVehiclePosList for:" + vehicleId + " begin: "+ begin );
		
		// A null end is replaced with a far-future timestamp so the query runs up to the newest
		// position. begin gets no such default.
		String endTimestamp = end;
		if(end == null)
			endTimestamp = "2100-12-30 00:00:00"; //default end timestamp
		
		RequestFactory requestFactory = new RequestFactoryImpl();

		// A request is sent only when the endpoint built from the session token passes these
		// checks. Otherwise the method returns without any callback, so callers must not wait for
		// one.
		final String endPoint = ServiceEndpoints.buildPosServiceEndPoint(sessionToken);
		if (!endPoint.contains("null") && !endPoint.contains("localhost") && !"INVALID_URL".equals(endPoint)) {
			Request<VehiclePosListResponse, SOAP11Fault> request = requestFactory.buildRequest(endPoint,new VehiclePosListEnvelope(vehicleId, begin, endTimestamp, offset),"getPosReport",
					VehiclePosListResponse.class);
			
			// execute returns before the reply arrives, and the result reaches the app only
			// through the observer.
			request.execute(new VehiclePosListSoapObserver()); // send soap request with defined soap observer implementation
			Log.i(TAG, "<-getVehiclePosList");
		}
	}
	
	/** 
	 * receive asynchronous the position list and forward it to app
	 * 
	 */
	private final class VehiclePosListSoapObserver implements SOAPObserver<VehiclePosListResponse, SOAP11Fault> {

		@Override
		public void onCompletion(Request<VehiclePosListResponse, SOAP11Fault> result) {
			// If the result is null, the listener is still called with a null list and null sizes,
			// so listeners must handle nulls.
			String resultSize = null;
			String responseSize = null;
			List<VehiclePosResponse> listVehiclePosResponse = null;
			if (result.getResult() != null) {					
				listVehiclePosResponse = result.getResult().getVehiclePosList();			
				resultSize = result.getResult().getResultSize();
				responseSize = result.getResult().getResponseSize();
			} else {
				Log.e(TAG, "request-Result == null");
			}
			if (vehiclePosListListener != null)
				vehiclePosListListener.vehiclePosListResponseReceived(listVehiclePosResponse, resultSize, responseSize);

		}

		@Override
		public void onException(Request<VehiclePosListResponse, SOAP11Fault> result, SOAPException soapException) {
			// The fault is only available through result and stays null when result is null.
			Log.e(TAG, "->onException: " + ((soapException != null)?soapException.getMessage():"unknown exception"));
			SOAP11Fault errorSoapFault = null; 
			if(result!=null){
				errorSoapFault = result.getSOAPFault();
				Log.e(TAG, "soapFault: " + errorSoapFault);
			}			
			
			// The listener is told only when soapException is non-null, because the error code is
			// parsed from its message.
			if (vehiclePosListListener != null && soapException != null){
				int errorCode = ConverterUtil.extractErrorCode(soapException.getMessage());
				vehiclePosListListener.vehiclePositionExceptionReceived(errorCode, errorSoapFault, soapException);
			}				
		}
	}
}
