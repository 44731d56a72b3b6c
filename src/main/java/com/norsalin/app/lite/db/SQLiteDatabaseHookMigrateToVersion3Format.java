package com.norsalin.app.lite.db;

import android.content.Context;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

/**
 * migrates a database file written by an older SQLCipher version to the current file format after it is keyed
 */
public class SQLiteDatabaseHookMigrateToVersion3Format implements SQLiteDatabaseHook
{
	private static final String	TAG	= SQLiteDatabaseHookMigrateToVersion3Format.class.getSimpleName();

	private final Context		context;


	public SQLiteDatabaseHookMigrateToVersion3Format(Context context)
	{
		this.context = context;
	}


	@Override
	public void preKey(SQLiteDatabase database)
	{
	}


	@Override
	public void postKey(SQLiteDatabase database)
	{
		Log.d(TAG, "migrating database to the current cipher format");
		database.execSQL("PRAGMA cipher_migrate;");
	}
}
