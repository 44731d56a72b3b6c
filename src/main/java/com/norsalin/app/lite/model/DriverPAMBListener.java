/*
 * Adds the success callback for an MB performance analysis response.
 */
package com.norsalin.app.lite.model;

public interface DriverPAMBListener extends PerformanceAnalysisListener {
	
	public void driverPAMBResponseReceived(String respId, DriverPerfAnalysMBResponse driverPerfAnalysMBResp);

}
