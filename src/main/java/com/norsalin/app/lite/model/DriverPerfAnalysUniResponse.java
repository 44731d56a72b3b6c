package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * This class represents the SOAP response of the universal performance analysis request for a driver.
 * <p>
 * It is configured so that the deserialisation process will deserialise the
 * node values <code>"Grades/EconomicDrivingGrading, Grades/IdlingTimeGrading, Grades/OverrevTimeGrading, 
 * Grades/HarshBrakeGrading, Grades/OverspeedTimeGrading, Grades/OverrevNumberGrading"</code> 
 * from <code>"//p725:getUniversalPerformanceAnalysisDriverResponse/p725:GetUniversalPerformanceAnalysisDriverResponse/
 * p725:UniversalPerformanceAnalysisDriverReport"</code> XML node.
 *
 */
@XMLObject("//p725:getUniversalPerformanceAnalysisDriverResponse/p725:GetUniversalPerformanceAnalysisDriverResponse/p725:UniversalPerformanceAnalysisDriverReport")
public class DriverPerfAnalysUniResponse extends DriverPerformanceAnalysisResponse {
    
	/** 'EconomicDrivingGrading' node value from <code>'GetUniversalPerformanceAnalysisDriverResponse'</code> structure */
	@XMLField(value = "Grades/EconomicDrivingGrading")
	private String economicDriving;
	
	/** 'HarshBrakeGrading' node value from <code>'GetUniversalPerformanceAnalysisDriverResponse'</code> structure */
	@XMLField(value = "Grades/HarshBrakeGrading")
	private String harshBrake;
	
	/** 'IdlingTimeGrading' node value from <code>'GetUniversalPerformanceAnalysisDriverResponse'</code> structure */
	@XMLField(value = "Grades/IdlingTimeGrading")
	private String idlingTime;
	
	/** 'OverrevTimeGrading' node value from <code>'GetUniversalPerformanceAnalysisDriverResponse'</code> structure */
	@XMLField(value = "Grades/OverrevTimeGrading")
	private String overrevTime;
	
	/** 'OverrevNumberGrading' node value from <code>'GetUniversalPerformanceAnalysisDriverResponse'</code> structure */
	@XMLField(value = "Grades/OverrevNumberGrading")
	private String overrevNumber;
	
	/** 'OverspeedTimeGrading' node value from <code>'GetUniversalPerformanceAnalysisDriverResponse'</code> structure */
	@XMLField(value = "Grades/OverspeedTimeGrading")
	private String overspeedTime;
	
	//////////////////////////////////////////////////////////////////
	
	/**
	 * Returns the <code>EconomicDrivingGrading</code> node
	 * value from <code>'GetUniversalPerformanceAnalysisDriverResponse'</code> structure.
	 * 
	 * @return EconomicDrivingGrading node value
	 */
	public String getEcoDrivStyle() {
		// Like every getter here, this returns the grading text as received, with no parsing.
		return economicDriving;
	}
	
	/**
	 * Returns the <code>OverrevNumberGrading</code> node
	 * value from <code>'GetUniversalPerformanceAnalysisDriverResponse'</code> structure.
	 * 
	 * @return OverrevNumberGrading node value
	 */
	public String getOverrevNumber() {
		return overrevNumber;
	}
	
	/**
	 * Returns the <code>OverrevTimeGrading</code> node
	 * value from <code>'GetUniversalPerformanceAnalysisDriverResponse'</code> structure.
	 * 
	 * @return OverrevTimeGrading node value
	 */
	public String getOverrevTime() {
		return overrevTime;
	}
	
	/**
	 * Returns the <code>HarshBrakeGrading</code> node
	 * value from <code>'GetUniversalPerformanceAnalysisDriverResponse'</code> structure.
	 * 
	 * @return HarshBrakeGrading node value
	 */
	public String getHarshBrake() {
		return harshBrake;
	}
	
	/**
	 * Returns the <code>OverspeedTimeGrading</code> node
	 * value from <code>'GetUniversalPerformanceAnalysisDriverResponse'</code> structure.
	 * 
	 * @return OverspeedTimeGrading node value
	 */
	public String getSpeeding() {
		return overspeedTime;
	}
	
	/**
	 * Returns the <code>IdlingTimeGrading</code> node
	 * value from <code>'GetUniversalPerformanceAnalysisDriverResponse'</code> structure.
	 * 
	 * @return IdlingTimeGrading node value
	 */
	public String getStopTime() {
		return idlingTime;
	}
	
	/**
	 * driverNameId comes from DriverPerformanceAnalysisResponse, and begin and end come from
	 * PerformanceAnalysisResponse.
	 */
	@Override
	public String toString() {
		StringBuilder perfAnalysisUniStr = new StringBuilder("UniPerformanceAnalysisDriver: ");
		// The format is "UniPerformanceAnalysisDriver: <begin> - <end>(<driverNameId>)", and it
		// prints the driver name id rather than id.
		perfAnalysisUniStr.append(begin).append(" - ").append(end).append("(").append(driverNameId).append(")");
	 
		return perfAnalysisUniStr.toString();
	}
}
