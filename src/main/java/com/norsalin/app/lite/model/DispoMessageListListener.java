package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

import java.util.List;

/**
 * Interface to receive the result of the dispo message list request.
 */
public interface DispoMessageListListener {
	/**
	 * @param vehicleMsgList the list of response
	 * @param resultSize
	 * @param responseSize
	 */
	public void dispoMsgListResponseReceived(
			List<DispoMessageResponse> vehicleMsgList, String resultSize,
			String responseSize);

	/**
	 * @param errorCode
	 * @param soapFault
	 * @param soapException
	 */
	void messageListErrorResponseReceived(int errorCode, SOAP11Fault soapFault,
			SOAPException soapException);
}
