/*
 * Holds one driver prognosis parsed by IceSoap from the service reply; the class-level XPath
 * selects the DriverPrognosis element and each field path is resolved relative to it. All values
 * stay as raw strings with no conversion of times or durations, so callers must parse them.
 */
package com.norsalin.app.lite.model;

import com.alexgilleran.icesoap.annotation.XMLField;
import com.alexgilleran.icesoap.annotation.XMLObject;

@XMLObject("//p725:getDriverPrognosisResponse/p725:GetDriverPrognosisResponse/p725:DriverPrognosis")
public class DrivingTimesAndRestPeriodsResponse
{

	@XMLField("LastActivity/Begin")
	private String	begin;

	@XMLField("LastActivity/End")
	private String	end;

    @XMLField("LastActivity/ATSParameter")
    private String  atsParameter;

    @XMLField("DriveTimeDay/RemainingDriveTime")
    private String  remainingDrvTimeDay;

    @XMLField("DriveTimeDay/Duration")
    private String  drvTimeDay;
    
    @XMLField("DriveTimeBlock/RemainingDriveTime")
    private String  remainingDrvTimeBlock;
    
    @XMLField("DriveTimeWeek/DriveTimeActualWeek")
    private String  sumDrvTimeCurWeek;
    
    @XMLField("DriveTimeWeek/DriveTimeDoubleWeek")
    private String  sumDrvTimeDoubleWeek;
    
    /**
     * Used by DrivingTimesAndRestPeriods as the driver id passed to the success callback.
     */
    @XMLField("DriverNameId")
    private String  driverNameId;
    
    @XMLField("VehicleId")
    private String  vehicleId;
    
    @XMLField("RestTimeDay/WorkTimeDay")
    private String  workTimeDay;
    
    @XMLField("RestTimeDay/StandByTimeDay")
    private String  stdByTimeDay;
    
    @XMLField("RestTimeDay/RestTimeDay")
    private String  restTimeDay;
    
    public String getBegin()
	{
		return begin;
	}

	public String getEnd()
	{
		return end;
	}

	/**
	 * Returns the daily remaining drive time, not the block value, which has its own getter at the
	 * end of the class.
	 */
	public String getRemainingDrivingTime()
	{
		return remainingDrvTimeDay;
	}

	public String getDailyDrivingTime()
    {
        return drvTimeDay;
    }
	
	public String getDailyWorkingTime()
    {
        return workTimeDay;
    }
	
	public String getDailyStandbyTime()
    {
        return stdByTimeDay;
    }
	
	public String getDailyRestTime()
    {
        return restTimeDay;
    }
	
	public String getSumDrvTimeCurWeek()
    { 
        return sumDrvTimeCurWeek;
    }
	
	public String getSumDrvTimeDoubleWeek()
    { 
        return sumDrvTimeDoubleWeek;
    }
	
	public String getATSParameter()
    { 
        return atsParameter;
    }
	
	public String getDriverNameId()
    { 
        return driverNameId;
    }
	
	public String getVehicleId()
    { 
        return vehicleId;
    }
	
	/**
	 * Same field as getEnd: the end of the last activity serves as the update time.
	 */
	public String getLastUpdate()
    { 
        return end;
    }
	
	@Override
	public String toString()
	{
		// Example: begin "A", end "B", id "X" gives "TimeMgmtDetailsDriver: A - B(X)", with no
		// space before the parenthesis.
		return "TimeMgmtDetailsDriver: " + begin + " - " + end + "(" + driverNameId + ")";
	}

    public String getRemainingDrvTimeBlock()
    {
        return remainingDrvTimeBlock;
    }

}
