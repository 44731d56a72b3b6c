/*
 * Adds the success callback for a universal performance analysis response.
 */
package com.norsalin.app.lite.model;

public interface DriverPAUniListener extends PerformanceAnalysisListener {
	
	public void driverPAUniResponseReceived(String respId, DriverPerfAnalysUniResponse driverPerfAnalysUniResp);

}
