package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.exception.SOAPException;
import com.alexgilleran.icesoap.soapfault.SOAP11Fault;

/**
 * Callbacks for one prognosis request. On errors, errorCode is -1 with a null exception when a
 * fault came without an exception. Otherwise it is parsed from the exception message.
 */
public interface DrivingTimesAndRestPeriodsListener
{
	
	/**
	 * Method is called after a successful response of the getDriverPrognosisByDriver-service.
	 * 
	 * @param driverId
	 *            driver name id of the response
	 * @param drivingTimeAndRestPeriodsResponse
	 *            response contains information in case of http status 200
	 */
	void drivingTimeAndRestPeriodsResponseReceived(final String driverId,
			final DrivingTimesAndRestPeriodsResponse drivingTimeAndRestPeriodsResponse);

	
    /**
     * Method is called if errors happened in sent getDriverPrognosisByDriver-service.
     */
	void drivingTimesAndRestPeriodsErrorReceived(int errorCode, final SOAP11Fault soapFault,
            final SOAPException exception);

}
