/*
 * Keeps TimeManagement records per driver: adding one deletes the record already stored for the
 * same driver id, then inserts the new one. Records are built from a driving-times response with
 * the current time as update time. Lookups match the driver id and an update time after a date in
 * 1970, through the DAO held by the DBManager singleton.
 */
package com.norsalin.app.lite.db;

import com.norsalin.app.lite.db.model.generated.Driver;
import com.norsalin.app.lite.db.model.generated.TimeManagement;
import com.norsalin.app.lite.db.model.generated.TimeManagementDao;
import com.norsalin.app.lite.model.DrivingTimesAndRestPeriodsResponse;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class TimeManagementService {

	private TimeManagementService() {
		// Don't instantiate
	}

	public static void addTimeManagement(TimeManagement tm) {
		// Checked before any database access, so a record without a driver id changes nothing.
		if (tm.getDriverId() == null) {
			throw new IllegalArgumentException("Must have a driver in time management");
		}
		// The 1970 cut-off lets practically any stored record for this driver be found and
		// replaced.
		TimeManagement old = getTimeManagementByDriverGreaterDate(tm.getDriverId(), getCalendar1970().getTime());
		if (old != null) {
			getTimeManagementDao().delete(old);
		}
		getTimeManagementDao().insert(tm);
	}

	/*
	 * Getter methods
	 */

	public static TimeManagement getTimeManagementByDriverGreaterDate(Driver d, Date date) {
		// A null driver throws here when its id is read.
		return getTimeManagementByDriverGreaterDate(d.getId(), date);
	}

	private static TimeManagement getTimeManagementByDriverGreaterDate(Long driverId, Date date) {
		// Returns null with no match; greenDAO throws DaoException if several rows match.
		return getTimeManagementDao()
				.queryBuilder()
				.where(TimeManagementDao.Properties.DriverId.eq(driverId),
						TimeManagementDao.Properties.Updatetime.gt(date)).unique();
	}

	public static TimeManagement createTimeManagementFromResponse(DrivingTimesAndRestPeriodsResponse response) {
		TimeManagement tm = new TimeManagement();
		tm.setAtsParameter(response.getATSParameter());
		tm.setDriverNameId(response.getDriverNameId());
		tm.setVehicleId(response.getVehicleId());
		tm.setBegin(response.getBegin());
		tm.setEnd(response.getEnd());
		tm.setRemainingDrvTimeDay(response.getRemainingDrivingTime());
		tm.setRemainingDrvTimeBlock(response.getRemainingDrvTimeBlock());
		tm.setDrvTimeDay(response.getDailyDrivingTime());
		tm.setWorkTimeDay(response.getDailyWorkingTime());
		tm.setStdByTimeDay(response.getDailyStandbyTime());
		tm.setRestTimeDay(response.getDailyRestTime());
		tm.setSumDrvTimeCurWeek(response.getSumDrvTimeCurWeek());
		tm.setSumDrvTimeDoubleWeek(response.getSumDrvTimeDoubleWeek());
		// Stamp compared against by the update-time filter above.
		tm.setUpdatetime(new Date());
		return tm;
	}

	private static TimeManagementDao getTimeManagementDao() {
		return DBManager.getInstance().getTimeManagementDao();
	}

	/**
	 * Current date and time with only the year changed to 1970.
	 */
	private static Calendar getCalendar1970() {
		Calendar calendar = new GregorianCalendar();
		calendar.set(Calendar.YEAR, 1970);

		return calendar;
	}

}
