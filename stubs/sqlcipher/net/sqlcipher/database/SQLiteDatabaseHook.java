/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose AAR only carries native libraries for Android devices and
 * cannot run on the JVM. It hands every call on to android.database.sqlite and does NOT encrypt anything.
 */
package net.sqlcipher.database;

/** Called around keying a database when it is opened. */
public interface SQLiteDatabaseHook
{
	void preKey(SQLiteDatabase database);

	void postKey(SQLiteDatabase database);
}
