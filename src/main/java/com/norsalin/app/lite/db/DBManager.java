/*
 * Owns the app's single SQLCipher-encrypted greenDAO database. init stores the context, removes
 * two older database files, then opens the encrypted file with a key kept in SecureStorage and
 * builds a DaoSession whose DAOs are cached in fields and exposed by getters. Opening, DAO setup
 * and destroy all synchronize on one static monitor, and destroyed tracks whether the database is
 * open. The DAO fields stay null until init has run, so callers must run init before using any
 * getter or clear method.
 */
package com.norsalin.app.lite.db;

import android.content.Context;
import android.util.Log;

import com.norsalin.app.lite.db.model.generated.DaoMaster;
import com.norsalin.app.lite.db.model.generated.DaoSession;
import com.norsalin.app.lite.db.model.generated.DriverDao;
import com.norsalin.app.lite.db.model.generated.FleetDao;
import com.norsalin.app.lite.db.model.generated.LastPositionDao;
import com.norsalin.app.lite.db.model.generated.MessageDao;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisMBDao;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisUniDao;
import com.norsalin.app.lite.db.model.generated.TimeManagementDao;
import com.norsalin.app.lite.db.model.generated.TmMessageDao;
import com.norsalin.app.lite.db.model.generated.VehicleDao;
import com.norsalin.app.lite.db.model.generated.VehicleHardwareDao;
import com.norsalin.app.lite.db.model.generated.VehiclePositionDao;
import com.norsalin.app.lite.util.SecureStorage;

import java.io.File;
import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.greendao.database.Database;

public final class DBManager
{
	private static final String		TAG				= DBManager.class.getSimpleName();
	
	/**
	 * Eagerly created singleton: init and getInstance both return this same object, so a second
	 * init works on the state left by the first.
	 */
	private static final DBManager	INSTANCE		= new DBManager();
	/**
	 * Static lock shared by doInitialization and destroy, so opening and closing never interleave.
	 */
	private static Object			monitor			= new Object();
	private static final String		DB_FILE_NAME	= "fleet-db-encrypted";
	private static final String		DB_PATH			= "/data/data/com.norsalin.app.lite/databases/";

	private Database				db;
	private DaoMaster				daoMaster;

	private DatabaseHelper			databaseHelper;
	/**
	 * Starts true. It is set false at the end of doInitialization, and set back to true by destroy
	 * only when no close call throws.
	 */
	private boolean					destroyed		= true;
	private Context					context;


	private DBManager()
	{
	}


	public static DBManager init(final Context context)
	{
		final DBManager dbManager = INSTANCE;
		// The context must be set before doInitialization, which uses it to load the native
		// libraries, build the helper and read the key.
		dbManager.context = context;
		
		// delete old unencrypted file
		deleteDeprecatedDBFile();

		dbManager.doInitialization();

		return dbManager;
	}


	public static boolean isDestroyed()
	{
		return INSTANCE.destroyed;
	}


	/**
	 * Deletes the files "fleet-db" and "fleet-db-cipher" from the database directory if present. A
	 * failed delete is only logged, so initialization goes on regardless.
	 */
	private static void deleteDeprecatedDBFile()
	{
		final File dbFile = new File(DB_PATH + "fleet-db");

		if (dbFile.exists())
		{
			Log.d(TAG, "Can read old not encrypted database file: " + dbFile.canRead());
			Log.d(TAG, "Can write old not encrypted database file: " + dbFile.canWrite());

			final boolean deleted = dbFile.delete();

			Log.d(TAG, "Deleted old not encrypted database file? " + deleted);
		}
		else
		{
			Log.d(TAG, "Old not encrypted database file does not exist any more");
		}

		// delete "fleet-db-cipher" if it exists
		final File f = new File(DB_PATH + "fleet-db-cipher");
		if (f.exists())
		{
			boolean deleted = f.delete();
			Log.d(TAG, "fleet-db-cipher " + (deleted
					? "deleted"
					: "not deleted"));
		}
	}


	public static DBManager getInstance()
	{
		return INSTANCE;
	}


	private void doInitialization()
	{
		synchronized (monitor)
		{
			// Only the first call after construction or after destroy opens the file. Later calls
			// skip straight to rebuilding the DAO session over the db that is already open.
			if (databaseHelper == null && db == null)
			{
				// SQLCipher's native libraries must be loaded before any encrypted database is
				// opened.
				SQLiteDatabase.loadLibs(context);

				// Passing DaoMaster.SCHEMA_VERSION means that raising it makes
				// DatabaseHelper.onUpgrade drop and recreate all tables on the next open.
				databaseHelper = new DatabaseHelper(context, DB_FILE_NAME, DaoMaster.SCHEMA_VERSION, new SQLiteDatabaseHookMigrateToVersion3Format(context));

				try
				{
					db = databaseHelper.getEncryptedWritableDatabase(getDBKey());
				}
				// database can not be decrypted and therefore has to be removed
				catch (final Exception e)
				{
					// Recovery path: the unreadable file is deleted, and a second open with the
					// key from getDBKey creates a fresh, empty database through
					// DatabaseHelper.onCreate. All earlier rows are lost.
					final File file = new File(DB_PATH + DB_FILE_NAME);

					if (file.exists())
					{
						final boolean deleted = file.delete();

						Log.d(TAG, "Deleted encrypted database file? " + deleted);

						if (deleted)
						{
							db = databaseHelper.getEncryptedWritableDatabase(getDBKey());
						}
					}
				}

			}

			// A new DaoMaster and DaoSession are built on every call, so the cached DAO fields are
			// replaced each time init runs.
			daoMaster = new DaoMaster(db);
			final DaoSession daoSession = daoMaster.newSession();

			vehicleDao = daoSession.getVehicleDao();
			driverDao = daoSession.getDriverDao();
			lastPositionDao = daoSession.getLastPositionDao();
			vehiclePositionDao = daoSession.getVehiclePositionDao();
			fleetDao = daoSession.getFleetDao();

			paMBDao = daoSession.getPerformanceAnalysisMBDao();
			paUniDao = daoSession.getPerformanceAnalysisUniDao();

			timeManagementDao = daoSession.getTimeManagementDao();

			messageDao = daoSession.getMessageDao();
			tmMessageDao = daoSession.getTmMessageDao();
			vehicleHardwareDao = daoSession.getVehicleHardwareDao();

			destroyed = false;

			Log.d(TAG, "Initialized database");
		}
	}


	/**
	 * Each clear method catches and logs its own exception, so a failure on one table does not
	 * stop the later tables from being emptied.
	 */
	public void clearDatabase()
	{
		clearDriverData();
		clearFleetData();
		clearVehicleData();
		clearVehicleHardwareData();
		clearVehiclePositionData();
		clearLastPositionData();
		clearMessageData();
		clearTmMessageData();
		clearPerformanceAnalysisMBData();
		clearPerformanceAnalysisUniversalData();
		clearTimeManagementData();
	}


	public void clearVehicleData()
	{
		try
		{
			getVehicleDao().deleteAll();
		}
		catch (final Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}


	public void clearVehicleHardwareData()
	{

		try
		{
			getVehicleHardwareDao().deleteAll();
		}
		catch (final Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}


	public void clearDriverData()
	{
		try
		{
			getDriverDao().deleteAll();
		}
		catch (final Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}


	public void clearFleetData()
	{
		try
		{
			getFleetDao().deleteAll();
		}
		catch (final Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}


	public void clearLastPositionData()
	{
		try
		{
			getLastPositionDao().deleteAll();
		}
		catch (final Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}


	public void clearMessageData()
	{
		try
		{
			getMessageDao().deleteAll();
		}
		catch (final Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}


	public void clearPerformanceAnalysisMBData()
	{
		try
		{
			getPerformanceAnalysisMBDao().deleteAll();
		}
		catch (final Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}


	public void clearPerformanceAnalysisUniversalData()
	{
		try
		{
			getPerformanceAnalysisUniDao().deleteAll();
		}
		catch (final Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}


	public void clearTimeManagementData()
	{
		try
		{
			getTimeManagementDao().deleteAll();
		}
		catch (final Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}


	public void clearTmMessageData()
	{
		try
		{
			getTmMessageDao().deleteAll();
		}
		catch (final Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}


	public void clearVehiclePositionData()
	{
		try
		{
			getVehiclePositionDao().deleteAll();
		}
		catch (final Exception e)
		{
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * DAOs cached by the last doInitialization. They are null until init has run, and their
	 * getters return them without any check.
	 */
	private VehicleDao				vehicleDao;
	private DriverDao				driverDao;
	private LastPositionDao			lastPositionDao;
	private FleetDao				fleetDao;
	private VehiclePositionDao		vehiclePositionDao;
	private PerformanceAnalysisMBDao paMBDao;
	private PerformanceAnalysisUniDao paUniDao;
	private TimeManagementDao 		timeManagementDao;
	private MessageDao 				messageDao;
	private TmMessageDao 			tmMessageDao;
	private VehicleHardwareDao		vehicleHardwareDao;


	public VehicleDao getVehicleDao()
	{
		return vehicleDao;

	}


	public DriverDao getDriverDao()
	{
		return driverDao;
	}


	public LastPositionDao getLastPositionDao()
	{
		return lastPositionDao;
	}


	public VehiclePositionDao getVehiclePositionDao()
	{
		return vehiclePositionDao;
	}


	public FleetDao getFleetDao()
	{
		return fleetDao;
	}


	public PerformanceAnalysisMBDao getPerformanceAnalysisMBDao()
	{
		return paMBDao;
	}


	public PerformanceAnalysisUniDao getPerformanceAnalysisUniDao()
	{
		return paUniDao;
	}

	
	public TimeManagementDao getTimeManagementDao(){
		return timeManagementDao;
	}
	
	public MessageDao getMessageDao(){
		return messageDao;
	}
	
	public TmMessageDao getTmMessageDao(){
		return tmMessageDao;
	}
	
	public VehicleHardwareDao getVehicleHardwareDao(){
		return vehicleHardwareDao;
	}

	/**
	 * Closes the database held by daoMaster, then the helper, then the db field. It clears helper
	 * and db so the next init reopens the file. If any close throws, the remaining steps are
	 * skipped and destroyed keeps its previous value.
	 */
	public void destroy()
	{
		synchronized (monitor)
		{
			Log.d(TAG, "Destroying db manager items");
			try
			{
				if (daoMaster != null)
				{
					final Database db = daoMaster.getDatabase();
					if (db != null)
					{
						db.close();
					}
				}

				if (databaseHelper != null)
				{
					databaseHelper.close();
					databaseHelper = null;
				}

				if (db != null)
				{
					db.close();
					db = null;
				}

				destroyed = true;
			}
			catch (final Exception e)
			{
				Log.e(TAG, "Exception destroying db manager items", e);
			}
		}
	}

	/**
	 * Reads the passphrase from SecureStorage under a fixed name. A non-empty stored value is
	 * returned as is; a read failure is logged and leaves null.
	 */
	private String getDBKey()
	{
		String dbKey = null;
		final String key = "com.norsalin.app.lite.dbkey";

		final SecureStorage storage = new SecureStorage(context);
		try
		{
			dbKey = storage.GetAsync(key);
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		// a new key only when none is stored: a key that could not be read (dbKey null) is kept for the database
		if (dbKey != null && !StringUtils.isNotEmpty(dbKey))
		{
			try
			{
				final String generatedKey = UUID.randomUUID().toString();
				storage.SetAsync(key, generatedKey);
				dbKey = generatedKey;
			}
			catch (Exception e)
			{
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
		return dbKey;
	}

}
