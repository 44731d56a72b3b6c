/*
 * Opens the app's SQLCipher database with a passphrase and hands it to greenDAO as an
 * EncryptedDatabase. All greenDAO tables are created on the first open. On a schema upgrade every
 * table is dropped and recreated, so all stored rows are lost.
 */
package com.norsalin.app.lite.db;

import android.content.Context;

import com.norsalin.app.lite.db.model.generated.DaoMaster;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.greenrobot.greendao.database.EncryptedDatabase;

public class DatabaseHelper extends SQLiteOpenHelper
{

	public DatabaseHelper(Context context, String name, int version, SQLiteDatabaseHook hook)
	{
		// The null argument selects the default cursor factory; the hook is handed to SQLCipher's
		// open helper.
		super(context, name, null, version, hook);
	}


	@Override
	public void onCreate(SQLiteDatabase database)
	{
		DaoMaster.createAllTables(new EncryptedDatabase(database), false);
	}


	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		DaoMaster.dropAllTables(new EncryptedDatabase(database), true);
		onCreate(database);
	}


	public EncryptedDatabase getEncryptedWritableDatabase(String pass)
	{
		final SQLiteDatabase db = super.getWritableDatabase(pass);
		EncryptedDatabase encryptedDb = new EncryptedDatabase(db);
		return encryptedDb;
	}
}
