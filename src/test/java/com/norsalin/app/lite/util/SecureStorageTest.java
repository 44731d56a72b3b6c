/*
 * Checks that SecureStorage returns a stored value only while its key exists in the
 * AndroidKeyStore. setUp registers AndroidKeyStoreProvider so the keystore can be used under
 * Robolectric. The test stores and reads a value, deletes the key entry, and then expects an empty
 * string and an emptied preference file.
 */
package com.norsalin.app.lite.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import com.norsalin.app.lite.stub.device.AndroidKeyStoreProvider;

import java.security.KeyStore;
import java.security.Security;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest
{
    private Context context;

    @Before
    public void setUp()
    {
        Security.addProvider(new AndroidKeyStoreProvider());
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void storedValueComesBackUntilTheKeyIsLost() throws Exception
    {
        SecureStorage storage = new SecureStorage(context);
        storage.SetAsync("PREF_USER_ID", "dispatcher");
        assertEquals("dispatcher", storage.GetAsync("PREF_USER_ID"));
        // A key never set reads as an empty string.
        assertEquals("", storage.GetAsync("PREF_PASSWORD"));

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        keyStore.deleteEntry("com.norsalin.app.lite.securestorage");

        assertEquals("", storage.GetAsync("PREF_USER_ID"));
        // Losing the key also leaves no entries in the backing preference file.
        assertEquals(0, new Preferences(context).getPreferences("com.norsalin.app.lite.securestorage").getAll().size());
    }
}
