/*
 * Builds PerformanceAnalysisMB entities from vehicle or driver responses and stores them,
 * replacing the earlier stored analysis of the same driver or vehicle. Callers must link a driver
 * or vehicle before addPerformanceAnalysisMB, which uses that link to find the row to delete
 * before inserting. The lookups match the linked entity's id and an Updatetime after a cut-off
 * through unique(), so they return null when nothing matches and fail when several rows do.
 */
package com.norsalin.app.lite.db;

import android.util.Log;

import com.norsalin.app.lite.db.model.generated.Driver;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisMB;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisMBDao;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.model.DriverPerfAnalysMBResponse;
import com.norsalin.app.lite.model.PerformanceAnalysisResponse;
import com.norsalin.app.lite.model.VehiclePerfAnalysMBResponse;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.greenrobot.greendao.DaoException;

public final class PerformanceAnalysisMBService {

	private static final String TAG = "PerformanceAnalysisMBService";

	private PerformanceAnalysisMBService() {
		// Don't instantiate
	}

	public static void addPerformanceAnalysisMB(PerformanceAnalysisMB paMB) {
		// A DaoException from either relation getter is logged and treated as no link.
		boolean isDriver = false, isVehicle = false;
		try {
			isDriver = paMB.getDriver() != null;
		} catch (DaoException e) {
			Log.v(TAG, "Expeption getting driver", e);
		}

		try {
			isVehicle = paMB.getVehicle() != null;
		} catch (DaoException e) {
			Log.v(TAG, "Expeption getting driver", e);
		}

		// The driver is checked first, so when both are linked only the driver's earlier analysis
		// is removed.
		if (isDriver) {
			deletePaMBByDriver(paMB.getDriver());
		} else if (isVehicle) {
			deletePaMBByVehicle(paMB.getVehicle());
		} else {
			// Nothing is deleted or inserted when neither link exists.
			throw new IllegalArgumentException("Must have either vehicle or driver in performance analysis");
		}
		// The delete and the insert are separate statements, not one transaction.
		getPaMBDao().insert(paMB);
	}

	private static void deletePaMBByVehicle(Vehicle v) {
		PerformanceAnalysisMB mb = getPaMBByVehicle(v);
		if (mb != null) {
			getPaMBDao().delete(mb);
		}
	}

	private static void deletePaMBByDriver(Driver d) {
		PerformanceAnalysisMB mb = getPaMBByDriver(d);
		if (mb != null) {
			getPaMBDao().delete(mb);
		}
	}

	/*
	 * Getter methods
	 */

	public static PerformanceAnalysisMB getPaMBByDriver(Driver d) {
		// The cut-off lies in 1970, and Updatetime is set to the current time when an analysis is
		// built here, so such an analysis passes the strict gt test.
		final Date date = getCalendar1970().getTime();
		return getPaMBByDriverGreaterDate(d, date);
	}

	public static PerformanceAnalysisMB getPaMBByDriverGreaterDate(Driver d, Date date) {
		return getPaMBDao()
				.queryBuilder()
				.where(com.norsalin.app.lite.db.model.generated.PerformanceAnalysisMBDao.Properties.DriverId.eq(d
						.getId()),
						com.norsalin.app.lite.db.model.generated.PerformanceAnalysisMBDao.Properties.Updatetime
								.gt(date)).unique();
	}

	public static PerformanceAnalysisMB getPaMBByVehicle(Vehicle v) {
		final Date date = getCalendar1970().getTime();
		return getPaMBByVehicleGreaterDate(v, date);
	}

	public static PerformanceAnalysisMB getPaMBByVehicleGreaterDate(Vehicle v, Date date) {
		return getPaMBDao()
				.queryBuilder()
				.where(com.norsalin.app.lite.db.model.generated.PerformanceAnalysisMBDao.Properties.VehicleId.eq(v
						.getId()),
						com.norsalin.app.lite.db.model.generated.PerformanceAnalysisMBDao.Properties.Updatetime
								.gt(date)).unique();
	}

	/**
	 * Fills the shared fields through setBasicData plus the MB fields; End is set here while Begin
	 * comes from setBasicData. No driver or vehicle link is set, and unlike the driver variant no
	 * driver name id or vehicle id is copied.
	 */
	public static PerformanceAnalysisMB createPaMBFromResponse(VehiclePerfAnalysMBResponse response) {
		PerformanceAnalysisMB paMb = new PerformanceAnalysisMB();
		setBasicData(response, paMb);
		paMb.setDegreeOfDifficulty(response.getDegreeOfDifficulty());
		paMb.setDegreeOfDifficultyAvgSlope(response.getDegreeOfDifficultyAvgSlope());
		paMb.setDegreeOfDifficultyStops(response.getDegreeOfDifficultyStops());
		paMb.setDegreeOfDifficultyWeight(response.getDegreeOfDifficultyWeight());
		paMb.setDrivingStyle(response.getDrivingStyle());
		paMb.setDrivingStyleBrakeDeceleration(response.getDrivStyleBrakeDeceleration());
		paMb.setDrivStyleBrake(response.getDrivStyleBrake());
		paMb.setDrivStyleCons(response.getDrivStyleCons());
		paMb.setDrivStyleConsEngineOperationMN(response.getDrivStyleConsEngineOperationMN());
		paMb.setDrivStyleConsPedalMovements(response.getDrivStyleConsPedalMovements());
		paMb.setDrivStyleConsPreventive(response.getDrivStyleConsPreventive());
		paMb.setDrivStyleConsStops(response.getDrivStyleConsStops());
		paMb.setDrivStyleConsUniformSpeed(response.getDrivStyleConsUniformSpeed());
		paMb.setEnd(response.getEnd());
		paMb.setMovingTime(response.getMovingTime());
		paMb.setPaId(response.getId());
		paMb.setSpeedOver85PerTotalDistance(response.getSpeedOver85PerTotalDistance());
		paMb.setTotalDistance(response.getTotalDistance());
		paMb.setUpdatetime(new Date());
		return paMb;
	}

	/**
	 * Same mapping as the vehicle variant, plus the driver name id and the vehicle id from the
	 * response.
	 */
	public static PerformanceAnalysisMB createPaMBFromResponse(DriverPerfAnalysMBResponse response) {
		PerformanceAnalysisMB paMb = new PerformanceAnalysisMB();
		setBasicData(response, paMb);
		paMb.setDegreeOfDifficulty(response.getDegreeOfDifficulty());
		paMb.setDegreeOfDifficultyAvgSlope(response.getDegreeOfDifficultyAvgSlope());
		paMb.setDegreeOfDifficultyStops(response.getDegreeOfDifficultyStops());
		paMb.setDegreeOfDifficultyWeight(response.getDegreeOfDifficultyWeight());
		paMb.setDrivingStyle(response.getDrivingStyle());
		paMb.setDrivingStyleBrakeDeceleration(response.getDrivStyleBrakeDeceleration());
		paMb.setDrivStyleBrake(response.getDrivStyleBrake());
		paMb.setDrivStyleCons(response.getDrivStyleCons());
		paMb.setDrivStyleConsEngineOperationMN(response.getDrivStyleConsEngineOperationMN());
		paMb.setDrivStyleConsPedalMovements(response.getDrivStyleConsPedalMovements());
		paMb.setDrivStyleConsPreventive(response.getDrivStyleConsPreventive());
		paMb.setDrivStyleConsStops(response.getDrivStyleConsStops());
		paMb.setDrivStyleConsUniformSpeed(response.getDrivStyleConsUniformSpeed());
		paMb.setEnd(response.getEnd());
		paMb.setMovingTime(response.getMovingTime());
		paMb.setPaId(response.getId());
		paMb.setSpeedOver85PerTotalDistance(response.getSpeedOver85PerTotalDistance());
		paMb.setTotalDistance(response.getTotalDistance());
		paMb.setUpdatetime(new Date());

		paMb.setDriverNameId(response.getDriverNameId());
		paMb.setVId(response.getVehicleId());

		return paMb;
	}

	/**
	 * Takes the common PerformanceAnalysisResponse type, so both response variants share these
	 * five fields.
	 */
	private static void setBasicData(PerformanceAnalysisResponse paResponse, PerformanceAnalysisMB paMB) {
		paMB.setAvgDriveConsumption(paResponse.getAvgDriveConsumption());
		paMB.setAvgOverallConsumption(paResponse.getAvgOverallConsumption());
		paMB.setAvgSpeed(paResponse.getAvgSpeed());
		paMB.setBegin(paResponse.getBegin());
		paMB.setAvgWeight(paResponse.getAvgWeight());
	}

	private static PerformanceAnalysisMBDao getPaMBDao() {
		return DBManager.getInstance().getPerformanceAnalysisMBDao();
	}

	/**
	 * Only the year changes; the month, day and time of day stay at the current local values.
	 */
	private static Calendar getCalendar1970() {
		Calendar calendar = new GregorianCalendar();
		calendar.set(Calendar.YEAR, 1970);

		return calendar;
	}

	/**
	 * Clears all MB analyses through DBManager, for every driver and vehicle alike.
	 */
	public static void removeAll() {
		DBManager.getInstance().clearPerformanceAnalysisMBData();
	}

}
