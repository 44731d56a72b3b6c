/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose AAR only carries native libraries for Android devices and
 * cannot run on the JVM. It hands every call on to android.database.sqlite and does NOT encrypt anything.
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;

/** An open database, handed on to android.database.sqlite.SQLiteDatabase. */
public class SQLiteDatabase
{
	/** Creates cursors for queries (only its type is used). */
	public interface CursorFactory
	{
	}

	private final android.database.sqlite.SQLiteDatabase delegate;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase delegate)
	{
		this.delegate = delegate;
	}

	/** SQLCipher loads its native libraries here; android.database.sqlite needs none. */
	public static void loadLibs(Context context)
	{
	}

	public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs)
	{
		return new SQLiteCursor(delegate.rawQuery(sql, selectionArgs));
	}

	public void execSQL(String sql)
	{
		delegate.execSQL(sql);
	}

	public void execSQL(String sql, Object[] bindArgs)
	{
		delegate.execSQL(sql, bindArgs);
	}

	public SQLiteStatement compileStatement(String sql)
	{
		return new SQLiteStatement(delegate.compileStatement(sql));
	}

	public void beginTransaction()
	{
		delegate.beginTransaction();
	}

	public void setTransactionSuccessful()
	{
		delegate.setTransactionSuccessful();
	}

	public void endTransaction()
	{
		delegate.endTransaction();
	}

	public boolean inTransaction()
	{
		return delegate.inTransaction();
	}

	public boolean isDbLockedByCurrentThread()
	{
		return delegate.isDbLockedByCurrentThread();
	}

	public boolean isOpen()
	{
		return delegate.isOpen();
	}

	public void close()
	{
		delegate.close();
	}

	private static class SQLiteCursor extends CursorWrapper implements net.sqlcipher.Cursor
	{
		SQLiteCursor(android.database.Cursor cursor)
		{
			super(cursor);
		}
	}
}
