/*
 * Stores string values encrypted in a private SharedPreferences file named by ALIAS. Each entry's
 * name is the Base64 of the MD5 digest of the caller's key, and its value is Base64 text of the
 * ciphertext that AndroidKeyStore produces under the same alias. GetAsync reverses this and
 * returns an empty string, never null, when the entry is absent or cannot be decrypted. SetAsync,
 * Remove and RemoveAll write through apply, so changes reach disk asynchronously. Encrypt and
 * decrypt calls are serialized on one static lock.
 */
package com.norsalin.app.lite.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang.StringUtils;

public class SecureStorage
{
    //<editor-fold desc="Private Properties">
    private static final String TAG = "SecureStorage";
    private static final String ALIAS = "com.norsalin.app.lite.securestorage";
    private final Context context;

    /**
     * Static, so keystore calls from all instances are serialized together rather than per
     * instance.
     */
    private static Object lock = new Object();
    //    </editor-fold>

    //<editor-fold desc="Constructor(s)">
    public SecureStorage(Context context) {
        this.context = context;
    }
    //    </editor-fold>

    //<editor-fold desc="Public">
    public boolean AlwaysUseAsymmetricKeyStorage;

    /**
     * Clears every entry in this store at once, whatever key it was written under.
     */
    @SuppressLint("ApplySharedPref")
    public void RemoveAll()
    {
        Preferences preferences = new Preferences(context);
        SharedPreferences.Editor editor = preferences.getPreferences(ALIAS).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Looks the entry up by its hashed key, then decodes and decrypts it. A decryption failure of
     * the three caught kinds deletes the stored entry and returns an empty string; other crypto
     * and IO exceptions propagate to the caller.
     */
    public String GetAsync(String key) throws NoSuchAlgorithmException, CertificateException, KeyStoreException,
            IOException, InvalidKeyException, BadPaddingException, NoSuchPaddingException, IllegalBlockSizeException,
            InvalidAlgorithmParameterException
    {
        SharedPreferences prefs = new Preferences(context).getPreferences(ALIAS);

        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the entry name on one line. SetAsync and Remove build the name the same
        // way, and all three must match or entries become unreachable.
        String base64Key = Base64.encodeToString(keyBytes, Base64.NO_WRAP);
        String base64Value = prefs.getString(base64Key, "");

        if (!StringUtils.isEmpty(base64Value))
        {
            byte[] encryptedData = Base64.decode(base64Value, Base64.DEFAULT);

            try
            {
                String clearText;
                synchronized (lock)
                {
                    clearText = (new AndroidKeyStore(context, ALIAS, AlwaysUseAsymmetricKeyStorage)).Decrypt(encryptedData);
                }
                return clearText;
            }
            catch (AEADBadTagException | UnrecoverableKeyException | NoSuchProviderException e)
            {
                // AEADBadTagException: tag mismatch!
                Log.d(TAG, "Unable to decrypt key, {key}, which is likely due to an app uninstall. Removing old key and returning null." + e.getMessage());
                Remove(key);
                return "";
            }
        }

        return "";
    }

    /**
     * Encrypts the value with the keystore and Base64-encodes it with DEFAULT flags, which may
     * insert line breaks that decoding with DEFAULT accepts. The result is stored under the hashed
     * key; an empty value is still encrypted and stored.
     */
    @SuppressLint("ApplySharedPref")
    public void SetAsync(String key, String value) throws NoSuchPaddingException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException,
            CertificateException, KeyStoreException, IOException, UnrecoverableKeyException, NoSuchProviderException
    {
        byte[] encryptedData;
        synchronized (lock)
        {
            encryptedData = (new AndroidKeyStore(context, ALIAS, AlwaysUseAsymmetricKeyStorage)).Encrypt(value);
        }
        byte[] encryptedBase64EncodedData = Base64.encode(encryptedData, Base64.DEFAULT);
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));

        Preferences preferences = new Preferences(context);
        SharedPreferences.Editor editor = preferences.getPreferences(ALIAS).edit();
        editor.putString(Base64.encodeToString(keyBytes, Base64.NO_WRAP), new String(encryptedBase64EncodedData, StandardCharsets.UTF_8));
        editor.apply();
    }

    /**
     * Removes the entry for key and returns true whether or not one existed.
     */
    public boolean Remove(String key) throws NoSuchAlgorithmException
    {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));

        Preferences preferences = new Preferences(context);
        SharedPreferences.Editor editor = preferences.getPreferences(ALIAS).edit();
        editor.remove(Base64.encodeToString(keyBytes, Base64.NO_WRAP));
        editor.apply();

        return true;
    }
    //    </editor-fold>
}
