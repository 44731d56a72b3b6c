/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose AAR only carries native libraries for Android devices and
 * cannot run on the JVM. It hands every call on to android.database.sqlite and does NOT encrypt anything: the password
 * is not used.
 */
package net.sqlcipher.database;

import android.content.Context;

/** Opens, creates and upgrades a database through android.database.sqlite.SQLiteOpenHelper. */
public abstract class SQLiteOpenHelper
{
	private final android.database.sqlite.SQLiteOpenHelper delegate;

	public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
			final SQLiteDatabaseHook hook)
	{
		delegate = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version)
		{
			@Override
			public void onConfigure(android.database.sqlite.SQLiteDatabase db)
			{
				if (hook != null)
				{
					hook.preKey(new SQLiteDatabase(db));
					hook.postKey(new SQLiteDatabase(db));
				}
			}

			@Override
			public void onCreate(android.database.sqlite.SQLiteDatabase db)
			{
				SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
			}

			@Override
			public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion)
			{
				SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
			}
		};
	}

	public abstract void onCreate(SQLiteDatabase database);

	public abstract void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);

	public SQLiteDatabase getWritableDatabase(String password)
	{
		return new SQLiteDatabase(delegate.getWritableDatabase());
	}

	public void close()
	{
		delegate.close();
	}
}
