/*
 * Stores PerformanceAnalysisUni records so that adding one first deletes the record already held
 * for the same driver, or else the same vehicle, and builds such records from vehicle or driver
 * responses. The create methods copy the response fields and stamp the current time as update
 * time; callers then hand the result to addPerformanceAnalysisUni. Lookups match the owner's id
 * and an update time later than a date in 1970, and all database work goes through the DAO held by
 * the DBManager singleton.
 */
package com.norsalin.app.lite.db;

import android.util.Log;

import com.norsalin.app.lite.db.model.generated.Driver;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisUni;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisUniDao;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.model.DriverPerfAnalysUniResponse;
import com.norsalin.app.lite.model.PerformanceAnalysisResponse;
import com.norsalin.app.lite.model.VehiclePerfAnalysUniResponse;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.greenrobot.greendao.DaoException;

public final class PerformanceAnalysisUniService {

	private static final String TAG = "PerformanceAnalysisUniService";

	private PerformanceAnalysisUniService() {
		// Don't instantiate
	}

	/**
	 * Driver wins: when both driver and vehicle resolve, only the driver's old record is removed.
	 * With neither, IllegalArgumentException is thrown and nothing is deleted or inserted.
	 */
	public static void addPerformanceAnalysisUni(PerformanceAnalysisUni paUni) {
		boolean isDriver = false, isVehicle = false;
		// A DaoException while resolving the driver is logged and counted as no driver, so the
		// vehicle branch can still run.
		try {
			isDriver = paUni.getDriver() != null;
		} catch (DaoException e) {
			Log.v(TAG, "Expeption getting driver", e);
		}

		try {
			isVehicle = paUni.getVehicle() != null;
		} catch (DaoException e) {
			Log.v(TAG, "Expeption getting vehicle", e);
		}

		if (isDriver) {
			deletePaUniByDriver(paUni.getDriver());
		} else if (isVehicle) {
			deletePaUniByVehicle(paUni.getVehicle());
		} else {
			throw new IllegalArgumentException("Must have either vehicle or driver in performance analysis");
		}
		// Insert comes after the delete, so the lookup by owner is left with the new record as its
		// single match.
		getPaUniDao().insert(paUni);
	}

	private static void deletePaUniByVehicle(Vehicle v) {
		PerformanceAnalysisUni uni = getPaUniByVehicle(v);
		if (uni != null) {
			getPaUniDao().delete(uni);
		}
	}

	private static void deletePaUniByDriver(Driver d) {
		PerformanceAnalysisUni uni = getPaUniByDriver(d);
		if (uni != null) {
			getPaUniDao().delete(uni);
		}
	}

	/*
	 * Getter methods
	 */

	public static PerformanceAnalysisUni getPaUniByDriver(Driver d) {
		// The current date and time with the year set to 1970; a call on 5 March at 14:00 yields 5
		// March 1970 14:00, and any record updated after that matches.
		final Date date = getCalendar1970().getTime();
		return getPaUniByDriverGreaterDate(d, date);
	}

	public static PerformanceAnalysisUni getPaUniByDriverGreaterDate(Driver d, Date date) {
		// unique() returns null when nothing matches; greenDAO throws DaoException when more than
		// one row matches.
		return getPaUniDao()
				.queryBuilder()
				.where(com.norsalin.app.lite.db.model.generated.PerformanceAnalysisUniDao.Properties.DriverId.eq(d
						.getId()),
						com.norsalin.app.lite.db.model.generated.PerformanceAnalysisUniDao.Properties.Updatetime
								.gt(date)).unique();
	}

	public static PerformanceAnalysisUni getPaUniByVehicle(Vehicle v) {
		final Date date = getCalendar1970().getTime();
		return getPaUniByVehicleGreaterDate(v, date);
	}

	public static PerformanceAnalysisUni getPaUniByVehicleGreaterDate(Vehicle v, Date date) {
		return getPaUniDao()
				.queryBuilder()
				.where(com.norsalin.app.lite.db.model.generated.PerformanceAnalysisUniDao.Properties.VehicleId.eq(v
						.getId()),
						com.norsalin.app.lite.db.model.generated.PerformanceAnalysisUniDao.Properties.Updatetime
								.gt(date)).unique();
	}

	/**
	 * Idling time and stop time both take the response's stop time, and overspeed time takes its
	 * speeding value.
	 */
	public static PerformanceAnalysisUni createPaUniFromResponse(VehiclePerfAnalysUniResponse response) {
		PerformanceAnalysisUni paUni = new PerformanceAnalysisUni();
		setBasicData(response, paUni);
		paUni.setDrivingStyle(response.getDrivingStyle());
		paUni.setEconomicDriving(response.getEcoDrivStyle());
		paUni.setHarshBrake(response.getHarshBrake());
		paUni.setIdlingTime(response.getStopTime());
		paUni.setOverrevNumber(response.getOverrevNumber());
		paUni.setOverrevTime(response.getOverrevTime());
		paUni.setOverspeedTime(response.getSpeeding());
		paUni.setStoptime(response.getStopTime());
		paUni.setEnd(response.getEnd());
		paUni.setMovingTime(response.getMovingTime());
		paUni.setPaId(response.getId());
		paUni.setTotalDistance(response.getTotalDistance());
		// This timestamp is what the update-time filter in the lookups compares against.
		paUni.setUpdatetime(new Date());
		return paUni;
	}

	/**
	 * Same copying as the vehicle variant, plus the driver name id and vehicle id from the
	 * response.
	 */
	public static PerformanceAnalysisUni createPaUniFromResponse(DriverPerfAnalysUniResponse response) {
		PerformanceAnalysisUni paUni = new PerformanceAnalysisUni();
		setBasicData(response, paUni);
		paUni.setDrivingStyle(response.getDrivingStyle());
		paUni.setEconomicDriving(response.getEcoDrivStyle());
		paUni.setHarshBrake(response.getHarshBrake());
		paUni.setIdlingTime(response.getStopTime());
		paUni.setOverrevNumber(response.getOverrevNumber());
		paUni.setOverrevTime(response.getOverrevTime());
		paUni.setOverspeedTime(response.getSpeeding());
		paUni.setStoptime(response.getStopTime());
		paUni.setEnd(response.getEnd());
		paUni.setMovingTime(response.getMovingTime());
		paUni.setPaId(response.getId());
		paUni.setTotalDistance(response.getTotalDistance());
		paUni.setUpdatetime(new Date());

		paUni.setDriverNameId(response.getDriverNameId());
		paUni.setVId(response.getVehicleId());

		return paUni;
	}

	/**
	 * Fields common to both response types, shared through their PerformanceAnalysisResponse base.
	 */
	private static void setBasicData(PerformanceAnalysisResponse paResponse, PerformanceAnalysisUni paUni) {
		paUni.setAvgDriveConsumption(paResponse.getAvgDriveConsumption());
		paUni.setAvgOverallConsumption(paResponse.getAvgOverallConsumption());
		paUni.setAvgSpeed(paResponse.getAvgSpeed());
		paUni.setBegin(paResponse.getBegin());
	}

	private static PerformanceAnalysisUniDao getPaUniDao() {
		return DBManager.getInstance().getPerformanceAnalysisUniDao();
	}

	/**
	 * Keeps month, day and time of now; only the year is moved to 1970.
	 */
	private static Calendar getCalendar1970() {
		Calendar calendar = new GregorianCalendar();
		calendar.set(Calendar.YEAR, 1970);

		return calendar;
	}

}
