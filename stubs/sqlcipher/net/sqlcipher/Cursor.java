/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose AAR only carries native libraries for Android devices and
 * cannot run on the JVM. It hands every call on to android.database.sqlite and does NOT encrypt anything.
 */
package net.sqlcipher;

/** SQLCipher's cursor type: here any android.database.Cursor. */
public interface Cursor extends android.database.Cursor
{
}
