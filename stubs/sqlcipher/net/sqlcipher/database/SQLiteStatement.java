/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose AAR only carries native libraries for Android devices and
 * cannot run on the JVM. It hands every call on to android.database.sqlite and does NOT encrypt anything.
 */
package net.sqlcipher.database;

/** A compiled statement, handed on to android.database.sqlite.SQLiteStatement. */
public class SQLiteStatement
{
	private final android.database.sqlite.SQLiteStatement delegate;

	SQLiteStatement(android.database.sqlite.SQLiteStatement delegate)
	{
		this.delegate = delegate;
	}

	public void execute()
	{
		delegate.execute();
	}

	public long executeInsert()
	{
		return delegate.executeInsert();
	}

	public long simpleQueryForLong()
	{
		return delegate.simpleQueryForLong();
	}

	public void bindNull(int index)
	{
		delegate.bindNull(index);
	}

	public void bindLong(int index, long value)
	{
		delegate.bindLong(index, value);
	}

	public void bindDouble(int index, double value)
	{
		delegate.bindDouble(index, value);
	}

	public void bindString(int index, String value)
	{
		delegate.bindString(index, value);
	}

	public void bindBlob(int index, byte[] value)
	{
		delegate.bindBlob(index, value);
	}

	public void clearBindings()
	{
		delegate.clearBindings();
	}

	public void close()
	{
		delegate.close();
	}
}
