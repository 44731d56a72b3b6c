/*
 * Keeps the local vehicle and vehicle-hardware tables in step with vehicle lists from a remote
 * response, using the DAOs from DBManager. addVehicles collects the inoids already stored for the
 * fleet and sorts each response into insert, update and hardware lists with
 * handleVehicleResponseObject. It writes those lists only once every response has been sorted.
 * Hardware rows are tied to vehicles only by their inoid string. Most DAO failures are caught and
 * logged, so callers get null, empty results or unchanged data rather than an exception.
 */
package com.norsalin.app.lite.db;

import android.util.Log;

import com.norsalin.app.lite.db.dto.VehicleDTO;
import com.norsalin.app.lite.db.model.generated.Fleet;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.db.model.generated.VehicleDao;
import com.norsalin.app.lite.db.model.generated.VehicleHardware;
import com.norsalin.app.lite.db.model.generated.VehicleHardwareDao;
import com.norsalin.app.lite.model.FBFleet;
import com.norsalin.app.lite.model.VehicleHardwareResponse;
import com.norsalin.app.lite.model.VehicleResponse;
import com.norsalin.app.lite.util.SettingsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Cannot be instantiated; every member is static.
 */
public final class VehicleService {

	private static final String TAG = VehicleService.class.getSimpleName();

	private VehicleService() {
	}

	public static void addVehicle(Vehicle vehicle) {
		try {
			DBManager.getInstance().getVehicleDao().insert(vehicle);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public static void addVehicleHardware(VehicleHardware vehicleHardware) {
		try {
			DBManager.getInstance().getVehicleHardwareDao().insert(vehicleHardware);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Returns the one stored vehicle with this inoid and also removes duplicates: with three rows
	 * for inoid X, the first one returned by the query is kept and the other two are deleted. It
	 * returns null on a query failure or when nothing matches.
	 */
	public static Vehicle getByInoid(String inoid) {
		List<Vehicle> vehicles = null;
		try {
			vehicles = DBManager.getInstance().getVehicleDao().queryBuilder().where(VehicleDao.Properties.Inoid.eq(inoid)).list();
		} catch(Exception e) {
			Log.e(TAG, e.getMessage());
		}
		if(vehicles == null) {
			return null;
		}
		if(vehicles.size() > 1) {
			Vehicle vehicle = vehicles.get(0);
			// Remove current vehicle to later delete all others
			vehicles.remove(0);
			// The list now holds only the extra rows, and deleteInTx removes them in one
			// transaction.
			deleteVehicles(vehicles);
			return vehicle;
		} else
		if(vehicles.size() == 1) {
			return vehicles.get(0);
		} else {
			return null;
		}
	}

	public static void deleteVehicles(List<Vehicle> vehicles) {
		try {
			DBManager.getInstance().getVehicleDao().deleteInTx(vehicles);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public static void deleteVehicle(Vehicle vehicle) {
		try {
			DBManager.getInstance().getVehicleDao().delete(vehicle);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Builds an unsaved Vehicle stamped with the current time; the fleet is left unset, so the
	 * caller must assign it before inserting.
	 */
	public static Vehicle createVehicleFromResponse(VehicleResponse vehicleResponse) {
		Vehicle apiVehicle = new Vehicle();
		apiVehicle.setChassis(vehicleResponse.getChassis());
		apiVehicle.setInoid(vehicleResponse.getInoid());
		apiVehicle.setRegistration(vehicleResponse.getRegistration());
		apiVehicle.setVehiclenumber(vehicleResponse.getVehicleNumber());
		apiVehicle.setLastupdate(new Date());
		return apiVehicle;
	}

	/**
	 * The hardware entries get the vehicle's inoid, the only link to their vehicle; a null
	 * hardware list from the response gives an empty result.
	 */
	public static List<VehicleHardware> convertHardwareListForVehicle(VehicleResponse apiVehicle, Vehicle vehicle) {
		List<VehicleHardwareResponse> hardwareList = apiVehicle.getVehicleHardware();
		List<VehicleHardware> hardwares = new ArrayList<VehicleHardware>();
		if (hardwareList != null) {
			for (VehicleHardwareResponse hardware : hardwareList) {
				VehicleHardware vehicleHardware = createFromVehicleHardwareResponse(hardware);
				vehicleHardware.setInoid(vehicle.getInoid());
				hardwares.add(vehicleHardware);
			}
		}
		return hardwares;
	}

	public static VehicleHardware createFromVehicleHardwareResponse(VehicleHardwareResponse hardware) {
		VehicleHardware hrd = new VehicleHardware();
		hrd.setHardware(hardware.getHardware());
		hrd.setHardwareid(Integer.valueOf(hardware.getHardwareid()));
        return hrd;
    }

	/**
	 * A null fleet or a null vehicle list is logged and nothing is written.
	 */
	public static void addVehicles(List<VehicleResponse> vehicles, Fleet currentFleet) {
		Log.d(TAG, "Processing '" + (vehicles != null?vehicles.size()+"":"0") + "' vehicles for fleet " + (currentFleet != null?currentFleet.getName():null));
		if(currentFleet != null) {
			if(vehicles != null){
				List<Vehicle> vehicleDBtasks = new ArrayList<Vehicle>();

				List<VehicleHardware> hardwareDBTasks = new ArrayList<VehicleHardware>();

				// This is a mutable copy because handleVehicleResponseObject appends to it, so an
				// inoid repeated within the same response is queued for insert only once.
				List<String> inoids = setupInoidList(currentFleet);

				List<Vehicle> vehicleUpdateTasks = new ArrayList<Vehicle>();

				for (VehicleResponse vehicleResponse : vehicles) {
					handleVehicleResponseObject(currentFleet, vehicleDBtasks, vehicleUpdateTasks, hardwareDBTasks, inoids, vehicleResponse);
				}
				// Nothing is written until all responses are sorted, so an exception thrown inside
				// the loop leaves the database untouched by this batch.
				doDBOperations(vehicleDBtasks, vehicleUpdateTasks, hardwareDBTasks);
			} else {
				Log.d(TAG, "Either current fleet or vehicle list is null");
			}
		} else {
			Log.d(TAG, "Either current fleet or vehicle list is null");
		}
	}

	/**
	 * For an inoid not yet in this fleet, any stored row with that inoid is deleted along with its
	 * hardware, and the vehicle and its hardware are queued for insert. For a known inoid, the
	 * stored row is reloaded and only its lastupdate is refreshed and queued; the response's other
	 * fields and its hardware are not applied.
	 */
	private static void handleVehicleResponseObject(Fleet currentFleet, List<Vehicle> vehicleDBtasks, List<Vehicle> vehicleUpdateTasks, List<VehicleHardware> hardwareDBTasks, List<String> inoids, VehicleResponse vehicleResponse) {
		Vehicle vehicle = createVehicleFromResponse(vehicleResponse);
		// Create or update vehicles
		if(inoids != null) {
			if(!inoids.contains(vehicleResponse.getInoid())){
				// Check if we already have that vehicle, but in another fleet
				Vehicle loadedVehicle = getByInoid(vehicle.getInoid());
				if(loadedVehicle != null) {
					deleteVehicle(loadedVehicle);
					VehicleHardwareDao vehicleHardwareDao = DBManager.getInstance().getVehicleHardwareDao();
					// This delete is not wrapped in a try, so a DAO failure here propagates out of
					// addVehicles.
					vehicleHardwareDao.deleteInTx(vehicleHardwareDao.queryBuilder()
							.where(VehicleHardwareDao.Properties.Inoid.eq(loadedVehicle.getInoid())).list());
                }
				hardwareDBTasks.addAll(convertHardwareListForVehicle(vehicleResponse, vehicle));
				vehicle.setFleet(currentFleet);
				vehicle.setLastupdate(new Date());
				vehicleDBtasks.add(vehicle);
				// Add current inoid to know if we processed it already (same may appear twice if creating multiple vehicles)
				inoids.add(vehicle.getInoid());
			} else {
				Vehicle dbVehicle = VehicleService.getByInoid(vehicle.getInoid());
				if(dbVehicle != null) {
					dbVehicle.setLastupdate(new Date());
					vehicleUpdateTasks.add(dbVehicle);
				}
			}
		}
	}

	/**
	 * Collects the inoids of the vehicles getAll returns for the fleet; the list is used only for
	 * membership checks and appends.
	 */
	private static List<String> setupInoidList(Fleet currentFleet) {
		List<String> inoids = new ArrayList<>();
		Set<VehicleDTO> allVehicles = VehicleService.getAll(currentFleet);
		for(VehicleDTO current: allVehicles) {
			inoids.add(current.getInoid());
		}
		return inoids;
	}

	/**
	 * Runs updates, then vehicle inserts, then hardware inserts, each in its own transaction, so a
	 * failure in a later step leaves the earlier steps committed. The summary log line is skipped
	 * when any step throws.
	 */
	private static void doDBOperations(List<Vehicle> vehicleDBtasks, List<Vehicle> vehicleUpdateTasks, List<VehicleHardware> hardwareDBTasks) {
		try {
			VehicleDao vehicleDao = DBManager.getInstance().getVehicleDao();
			VehicleHardwareDao vehicleHardwareDao = DBManager.getInstance().getVehicleHardwareDao();
			vehicleDao.updateInTx(vehicleUpdateTasks);
			vehicleDao.insertInTx(vehicleDBtasks);
			vehicleHardwareDao.insertInTx(hardwareDBTasks);
			Log.d(TAG,"DB Tasks. ADD: " + vehicleDBtasks.size() + " - UPD: " + vehicleUpdateTasks.size());
		} catch(Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Counts DTOs, not rows: two rows that share both chassis and inoid count once.
	 */
	public static long getVehicleCountForFleet(Long fleetId) {
		Set<VehicleDTO> vehicles = VehicleService.getAll(fleetId);
		return vehicles.size();
	}

	/**
	 * A null fleet gives an empty set without querying.
	 */
	public static Set<VehicleDTO> getAll(Fleet selectedItem) {
		if(selectedItem == null) {
			return new HashSet<>();
		}
		return getAll(selectedItem.getId());
	}

	/**
	 * A query failure leaves the list empty, so the result is an empty set. DTO equality collapses
	 * rows with the same chassis and inoid.
	 */
	public static Set<VehicleDTO> getAll(Long fleetId) {
		List<Vehicle> vehicles = new ArrayList<>();
		try {
			vehicles = DBManager.getInstance().getVehicleDao().queryBuilder().where(VehicleDao.Properties.FleetId.eq(fleetId)).list();
		} catch(Exception e) {
			Log.e(TAG, e.getMessage());
		}
		// Map these to DTOs
		Set<VehicleDTO> vehicleDTOs = new HashSet<>();
		for(Vehicle vehicle: vehicles) {
			vehicleDTOs.add(new VehicleDTO(vehicle));
		}
		return vehicleDTOs;
    }

	/**
	 * Clears both tables with no error handling, so failures reach the caller.
	 */
	public static void removeAll() {
		DBManager.getInstance().clearVehicleData();
		DBManager.getInstance().clearVehicleHardwareData();
	}

	/**
	 * A null vehicle counts as having no such hardware.
	 */
	public static boolean vehicleHasDispoPilot(Vehicle vehicle) {
		if(vehicle != null) {
			return vehicleHasDispoPilot(vehicle.getInoid());
		}
		return false;
	}

	/**
	 * Returns true as soon as any hardware row for this inoid stores DCFAP, DCFAP/FMS or
	 * DispoPilotGuide2; DCTP and DCTP/FMS do not count. A query failure returns false.
	 */
	public static boolean vehicleHasDispoPilot(String inoid) {
		List<VehicleHardware> hardware = null;
		try {
			hardware = DBManager.getInstance().getVehicleHardwareDao().queryBuilder()
					.where(VehicleHardwareDao.Properties.Inoid.eq(inoid)).list();
		} catch(Exception e) {
			Log.e(TAG, e.getMessage());
		}

		if(hardware == null) {
			return false;
		}

		Log.d(TAG,"Got a hardware list: " + hardware.size());

		for (VehicleHardware hw : hardware) {
			Log.d(TAG,"Hardware "+ hw.getHardware());
			if (VehicleHardwareType.DCFAP.getValue().equals(hw.getHardware())) {
				return true;
			}
			if (VehicleHardwareType.DCFAP_FMS.getValue().equals(hw.getHardware())) {
				return true;
			}
			if (VehicleHardwareType.DPG2.getValue().equals(hw.getHardware())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A null vehicle gets Collections.emptyList, which cannot be modified.
	 */
	public static List<VehicleHardware> getHardwareForVehicle(Vehicle vehicle) {
		if(vehicle != null) {
			return getHardwareForVehicle(vehicle.getInoid());
		}
		// Return empty list instead of null
		return Collections.emptyList();
	}

	/**
	 * Removes duplicates by hardware string, keeping the first row for each one. For rows DCFAP
	 * (id 1), DCFAP (id 2) and DCTP, it returns the id 1 row and the DCTP row. A query failure
	 * gives an empty list.
	 */
	public static List<VehicleHardware> getHardwareForVehicle(String inoid) {
		List<VehicleHardware> hardware = new ArrayList<>();
		try {
			hardware = DBManager.getInstance().getVehicleHardwareDao().queryBuilder()
					.where(VehicleHardwareDao.Properties.Inoid.eq(inoid)).list();
		} catch(Exception e) {
			Log.e(TAG, e.getMessage());
		}
		// Prepare to create a unique list
		Set<String> hardwareCheckList = new HashSet<>();
		List<VehicleHardware> uniqueResultList = new ArrayList<>();
		for(VehicleHardware currentHardware: hardware) {
			if(!hardwareCheckList.contains(currentHardware.getHardware())) {
				uniqueResultList.add(currentHardware);
				hardwareCheckList.add(currentHardware.getHardware());
			}
		}
		return uniqueResultList;
	}

	/**
	 * Runs only when FBFleet reports a current fleet name and FleetService returns a fleet. It
	 * deletes that fleet's vehicles whose lastUpdate is null or older than now minus the
	 * housekeeping threshold. addVehicles refreshes lastupdate for every vehicle present in a
	 * response, so vehicles missing from recent responses age out.
	 */
	public static void doHouseKeeping() {
		if(FBFleet.getCurrentFleetName() != null) {
			Fleet currentFleet = FleetService.getCurrentFleet();
			if (currentFleet != null) {
				// Get our threshold date
				int value = SettingsHelper.getInstance().getHousekeepingThreshold();
				Calendar c = new GregorianCalendar();
				Log.d(TAG, "Subtract millis: " + value);
				// The threshold is in milliseconds and is an int, so the largest window is
				// 2,147,483,647 ms, about 24.8 days. For example, 86,400,000 drops vehicles not
				// updated in the last 24 hours.
				c.add(Calendar.MILLISECOND, -value);

				Set<VehicleDTO> currentFleetVehicles = VehicleService.getAll(currentFleet);
				List<Vehicle> vehicles2Delete = new ArrayList<>();
				for (VehicleDTO dto : currentFleetVehicles) {
					if (dto.getLastUpdate() == null || dto.getLastUpdate().before(c.getTime())) {
						vehicles2Delete.add(dto.getVehicle());
					}
				}
				Log.d(TAG, "Deleting '" + vehicles2Delete.size() + "' vehicles as they are outdated");
				VehicleService.deleteVehicles(vehicles2Delete);
			}
		}
	}

	/**
	 * Maps each type to the exact hardware string stored in the database; some strings differ from
	 * the constant names, for example DPG2 is stored as DispoPilotGuide2.
	 */
	private enum VehicleHardwareType {
		DCTP("DCTP"),
		DCFAP("DCFAP"),
		DCTP_FMS("DCTP/FMS"),
		DCFAP_FMS("DCFAP/FMS"),
		DPG2("DispoPilotGuide2");

		private String value;

		VehicleHardwareType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

}
