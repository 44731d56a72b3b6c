/*
 * Holds one performance-analysis record mapped from XML, covering an identifier, a time period,
 * distance and time totals, average values and a driving-style grade. Every value is kept as the
 * raw string from the reply, so callers parse numbers themselves, and fields the parser does not
 * fill stay null.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;

public class PerformanceAnalysisResponse {

    /**
     * id, begin and end are protected, unlike the other fields, so subclasses can read them
     * directly.
     */
    @XMLField("ID")
    protected String id;

    @XMLField("Period/Begin")
    protected String begin;

    @XMLField("Period/End")
    protected String end;

    @XMLField("MovingTime")
    private String movingTime;

    @XMLField("TotalDistance")
    private String totalDistance;
    @XMLField("AvgValues/OverallConsumption")
    private String avgOverallConsumption;
    @XMLField("AvgValues/DriveConsumption")
    private String avgDriveConsumption;
    @XMLField("AvgValues/Speed")
    private String avgSpeed;
    @XMLField("AvgValues/Weight")
    private String avgWeight;
    @XMLField("Grades/DrivingStyle")
    private String drivingStyle;

    public PerformanceAnalysisResponse() {}

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }

    public String getId() {
        return id;
    }

    public String getMovingTime() {
        return movingTime;
    }

    public String getTotalDistance() {
        return totalDistance;
    }

    public String getAvgOverallConsumption() {
        return avgOverallConsumption;
    }


    public String getAvgDriveConsumption() {
        return avgDriveConsumption;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public String getDrivingStyle() {
        return drivingStyle;
    }

    public String getAvgWeight() {
        return avgWeight;
    }


}
