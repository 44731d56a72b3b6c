/*
 * Maps the MBPerformanceAnalysisVehicleReport node of the MB analysis response into a read-only
 * bean. icesoap locates the node by the class-level XPath, then fills each annotated field from
 * the child path named in its @XMLField, and each getter returns its field unchanged. Every grade
 * is kept as the raw text of its element, so callers must parse or compare it themselves. A field
 * the parser leaves unset keeps Java's default of null. Period and id come from the inherited base
 * type, and only toString reads them.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

@XMLObject("//p725:getMBPerformanceAnalysisVehicleResponse/p725:GetMBPerformanceAnalysisVehicleResponse/p725:MBPerformanceAnalysisVehicleReport")
public class VehiclePerfAnalysMBResponse extends PerformanceAnalysisResponse{

	/**
	 * Read directly under the report node; each of the other twelve fields sits under Grades.
	 */
	@XMLField("SpeedOver85PerTotalDistance")
	private String speedOver85PerTotalDistance;

	@XMLField("Grades/DrivingStyleCons")
	private String drivStyleCons;

	@XMLField("Grades/DrivingStyleConsPreventive")
	private String drivStyleConsPreventive;

	@XMLField("Grades/DrivingStyleConsEngineOperationMN")
	private String drivStyleConsEngineOperationMN;

	@XMLField("Grades/DrivingStyleConsPedalMovements")
	private String drivStyleConsPedalMovements;

	@XMLField("Grades/DrivingStyleConsUniformSpeed")
	private String drivStyleConsUniformSpeed;

	@XMLField("Grades/DrivingStyleConsStops")
	private String drivStyleConsStops;

	@XMLField("Grades/DrivingStyleBrake")
	private String drivStyleBrake;

	@XMLField("Grades/DrivingStyleBrakeDeceleration")
	private String drivingStyleBrakeDeceleration;

	// degree of difficulty
	@XMLField("Grades/DegreeOfDifficulty")
	private String degreeOfDifficulty;

	@XMLField("Grades/DegreeOfDifficultyAverageSlope")
	private String degreeOfDifficultyAvgSlope;

	@XMLField("Grades/DegreeOfDifficultyWeight")
	private String degreeOfDifficultyWeight;

	@XMLField("Grades/DegreeOfDifficultyStops")
	private String degreeOfDifficultyStops;

	public String getSpeedOver85PerTotalDistance() {
		return speedOver85PerTotalDistance;
	}

	public String getDrivStyleCons() {
		return drivStyleCons;
	}

	public String getDrivStyleConsPreventive() {
		return drivStyleConsPreventive;
	}

	public String getDrivStyleConsEngineOperationMN() {
		return drivStyleConsEngineOperationMN;
	}

	public String getDrivStyleConsPedalMovements() {
		return drivStyleConsPedalMovements;
	}

	public String getDrivStyleConsUniformSpeed() {
		return drivStyleConsUniformSpeed;
	}

	public String getDrivStyleConsStops() {
		return drivStyleConsStops;
	}

	public String getDrivStyleBrake() {
		return drivStyleBrake;
	}

	/**
	 * Returns the field drivingStyleBrakeDeceleration; the getter's name differs from the field
	 * name.
	 */
	public String getDrivStyleBrakeDeceleration() {
		return drivingStyleBrakeDeceleration;
	}

	public String getDegreeOfDifficulty() {
		return degreeOfDifficulty;
	}

	public String getDegreeOfDifficultyAvgSlope() {
		return degreeOfDifficultyAvgSlope;
	}

	public String getDegreeOfDifficultyWeight() {
		return degreeOfDifficultyWeight;
	}

	public String getDegreeOfDifficultyStops() {
		return degreeOfDifficultyStops;
	}

	@Override
	public String toString() {
		StringBuilder toString = new StringBuilder();
		
		// Shows only the inherited begin, end and id, in the form "MBPerformanceAnalysisVehicle:
		// begin - end(id)". No grade is printed, and StringBuilder appends a null part as the text
		// null.
		toString.append("MBPerformanceAnalysisVehicle: ");
		toString.append(begin);
		toString.append(" - ");
		toString.append(end);
		toString.append("(");
		toString.append(id);
		toString.append(")");

		return toString.toString();

	}
}
