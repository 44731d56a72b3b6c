/*
 * Maps the UniversalPerformanceAnalysisVehicleReport node of the universal analysis response.
 * icesoap locates the node by the class XPath and copies six Grades child texts into string
 * fields, which the getters return unchanged. toString shows only the inherited period and id.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

@XMLObject("//p725:getUniversalPerformanceAnalysisVehicleResponse/p725:GetUniversalPerformanceAnalysisVehicleResponse/p725:UniversalPerformanceAnalysisVehicleReport")
public class VehiclePerfAnalysUniResponse extends PerformanceAnalysisResponse{
	//evaluation list
	@XMLField("Grades/EconomicDrivingGrading")
	private String economicDriving;

	@XMLField("Grades/OverrevNumberGrading")
	private String overrevNumber;

	@XMLField("Grades/OverrevTimeGrading")
	private String overrevTime;

	@XMLField("Grades/HarshBrakeGrading")
	private String harshBrake;

	@XMLField("Grades/OverspeedTimeGrading")
	private String overspeedTime;

	@XMLField("Grades/IdlingTimeGrading")
	private String idlingTime;

	/**
	 * Several getters are named differently from their fields: getEcoDrivStyle returns
	 * economicDriving, getSpeeding returns overspeedTime, and getStopTime returns idlingTime.
	 */
	public String getEcoDrivStyle() {
		return economicDriving;
	}

	public String getOverrevNumber() {
		return overrevNumber;
	}

	public String getOverrevTime() {
		return overrevTime;
	}

	public String getHarshBrake() {
		return harshBrake;
	}

	public String getSpeeding() {
		return overspeedTime;
	}

	public String getStopTime() {
		return idlingTime;
	}

	@Override
	public String toString() {
		StringBuilder toString = new StringBuilder();
		
		toString.append("UniPerformanceAnalysisVehicle: ");
		toString.append(begin);
		toString.append(" - ");
		toString.append(end);
		toString.append("(");
		toString.append(id);
		toString.append(")");

		return toString.toString();

	}
}
