package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

/**
 * This class represents the SOAP response of the MB performance analysis request for a driver.
 * <p>
 * It is configured so that the deserialisation process will deserialise the
 * node values <code>"SpeedOver85PerTotalDistance" and the Grades/DrivingStyle* and
 * Grades/DegreeOfDifficulty* nodes"</code> 
 * from <code>"//p725:getMBPerformanceAnalysisDriverResponse/p725:GetMBPerformanceAnalysisDriverResponse/
 * p725:MBPerformanceAnalysisDriverReport"</code> XML node.
 *
 */
@XMLObject("//p725:getMBPerformanceAnalysisDriverResponse/p725:GetMBPerformanceAnalysisDriverResponse/p725:MBPerformanceAnalysisDriverReport")
public class DriverPerfAnalysMBResponse extends DriverPerformanceAnalysisResponse {
    
    // consumption related
    
	/** 'SpeedOver85PerTotalDistance' node values from <code>'GetMBPerformanceAnalysisDriverResponse'</code> structure */
	@XMLField(value = "SpeedOver85PerTotalDistance")
	private String speedOver85PerTotalDistance;
	
	/** 'DrivingStyleCons' node value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure */
	@XMLField(value = "Grades/DrivingStyleCons")
	private String drivStyleCons;

    /** 'DrivingStyleConsPreventive' node value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure */
	@XMLField(value = "Grades/DrivingStyleConsPreventive")
	private String drivStyleConsPreventive;

    /** 'DrivingStyleConsEngineOperationMN' node value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure */
	@XMLField(value = "Grades/DrivingStyleConsEngineOperationMN")
	private String drivStyleConsEngineOperationMN;

    /** 'DrivingStyleConsPedalMovements' node value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure */
	@XMLField(value = "Grades/DrivingStyleConsPedalMovements")
	private String drivStyleConsPedalMovements;

    /** 'DrivingStyleConsUniformSpeed' node value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure */
	@XMLField(value = "Grades/DrivingStyleConsUniformSpeed")
	private String drivStyleConsUniformSpeed;

    /** 'DrivingStyleConsStops' node value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure */
	@XMLField(value = "Grades/DrivingStyleConsStops")
	private String drivStyleConsStops;
	
	// braking(brakeDecel) related
	
	/** 'DrivingStyleBrake' node value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure */
	@XMLField(value = "Grades/DrivingStyleBrake")
	private String drivStyleBrake;
	
    /** 'DrivingStyleBrakeDeceleration' node value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure */
	@XMLField(value = "Grades/DrivingStyleBrakeDeceleration")
	private String drivingStyleBrakeDeceleration;

    /** 'DegreeOfDifficulty' node value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure */
	@XMLField(value = "Grades/DegreeOfDifficulty")
	private String degreeOfDifficulty;

    /** 'DegreeOfDifficultyAverageSlope' node value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure */
	@XMLField(value = "Grades/DegreeOfDifficultyAverageSlope")
	private String degreeOfDifficultyAvgSlope;

    /** 'DegreeOfDifficultyWeight' node value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure */
	@XMLField(value = "Grades/DegreeOfDifficultyWeight")
	private String degreeOfDifficultyWeight;

    /** 'DegreeOfDifficultyStops' node value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure */
	@XMLField(value = "Grades/DegreeOfDifficultyStops")
	private String degreeOfDifficultyStops;

	//////////////////////////////////////////////////////////////////
	
	/**
	 * Returns the <code>SpeedOver85PerTotalDistance</code> node
	 * value from <code>'GetMBPerformanceAnalysisDriverResponse'</code> structure.
	 * 
	 * @return SpeedOver85PerTotalDistance node value
	 */
	public String getSpeedOver85PerTotalDistance() {
		// Like every getter here, this returns the node text as it arrives, with no conversion.
		return speedOver85PerTotalDistance;
	}

	/**
     * Returns the <code>DrivingStyleCons</code> node
     * value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure.
     * 
     * @return DrivingStyleCons node value
     */
    public String getDrivStyleCons() {
        return drivStyleCons;
    }
    
    /**
     * Returns the <code>DrivingStyleConsPreventive</code> node
     * value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure.
     * 
     * @return DrivingStyleConsPreventive node value
     */
    public String getDrivStyleConsPreventive() {
        return drivStyleConsPreventive;
    }
    
    /**
     * Returns the <code>DrivingStyleConsEngineOperationMN</code> node
     * value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure.
     * 
     * @return DrivingStyleConsEngineOperationMN node value
     */
    public String getDrivStyleConsEngineOperationMN() {
        return drivStyleConsEngineOperationMN;
    }
    
    /**
     * Returns the <code>DrivingStyleConsPedalMovements</code> node
     * value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure.
     * 
     * @return DrivingStyleConsPedalMovements node value
     */
    public String getDrivStyleConsPedalMovements() {
        return drivStyleConsPedalMovements;
    }
    
    /**
     * Returns the <code>DrivingStyleConsUniformSpeed</code> node
     * value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure.
     * 
     * @return DrivingStyleConsUniformSpeed node value
     */
    public String getDrivStyleConsUniformSpeed() {
        return drivStyleConsUniformSpeed;
    }

    /**
     * Returns the <code>DrivingStyleConsStops</code> node
     * value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure.
     * 
     * @return DrivingStyleConsStops node value
     */
    public String getDrivStyleConsStops() {
        return drivStyleConsStops;
    }
	
	/**
	 * Returns the <code>DrivingStyleBrake</code> node
	 * value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure.
	 * 
	 * @return DrivingStyleBrake node value
	 */
	public String getDrivStyleBrake() {
		return drivStyleBrake;
	}
	
	/**
	 * Returns the <code>DrivingStyleBrakeDeceleration</code> node
	 * value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure.
	 * 
	 * @return DrivingStyleBrakeDeceleration node value
	 */
	public String getDrivStyleBrakeDeceleration() {
		return drivingStyleBrakeDeceleration;
	}
    
    /**
     * Returns the <code>DegreeOfDifficulty</code> node
     * value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure.
     * 
     * @return DegreeOfDifficulty node value
     */
    public String getDegreeOfDifficulty() {
        return degreeOfDifficulty;
    }
    
    /**
     * Returns the <code>DegreeOfDifficultyAverageSlope</code> node
     * value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure.
     * 
     * @return DegreeOfDifficultyAverageSlope node value
     */
    public String getDegreeOfDifficultyAvgSlope() {
        return degreeOfDifficultyAvgSlope;
    }
    
    /**
     * Returns the <code>DegreeOfDifficultyWeight</code> node
     * value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure.
     * 
     * @return DegreeOfDifficultyWeight node value
     */
    public String getDegreeOfDifficultyWeight() {
        return degreeOfDifficultyWeight;
    }
    
    /**
     * Returns the <code>DegreeOfDifficultyStops</code> node
     * value from <code>'GetMBPerformanceAnalysisDriverResponse'/Grades</code> structure.
     * 
     * @return DegreeOfDifficultyStops node value
     */
    public String getDegreeOfDifficultyStops() {
        return degreeOfDifficultyStops;
    }
    
    /**
     * begin, end and id are inherited from PerformanceAnalysisResponse. This variant prints id,
     * while the Uni response prints driverNameId.
     */
    @Override
    public String toString() {
        StringBuilder perfAnalysisMBStr = new StringBuilder("MBPerformanceAnalysisDriver: ");
        // The format is "MBPerformanceAnalysisDriver: <begin> - <end>(<id>)", with no space before
        // the parenthesis.
        perfAnalysisMBStr.append(begin).append(" - ").append(end).append("(").append(id).append(")");
     
        return perfAnalysisMBStr.toString();
    }
}
