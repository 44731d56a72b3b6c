/*
 * Encrypts strings with AES-GCM under a keystore key and decrypts the result back to the string.
 * Encrypt and Decrypt both fetch the key through getKey, which creates the key under the alias on
 * first use. Encrypt returns the 12-byte IV followed by the ciphertext and its 16-byte tag.
 * Decrypt takes apart exactly this layout, so both methods must keep using the same constants.
 */
package com.norsalin.app.lite.util;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * encrypts and decrypts with an AES key kept under an alias in the Android Keystore
 */
public class AndroidKeyStore
{
    //<editor-fold desc="Private Properties">
    private static final String KEY_STORE = "AndroidKeyStore";
    /**
     * The keystore key is generated for GCM without padding, so this transformation must match the
     * block mode and padding set in getKey.
     */
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * 12 bytes is the GCM IV size the cipher picks itself; Decrypt reads this many leading bytes
     * as the IV.
     */
    private static final int IV_LENGTH = 12;
    /**
     * The tag length is in bits: 128 bits adds 16 bytes after the ciphertext.
     */
    private static final int TAG_LENGTH = 128;

    /**
     * All instances with the same alias share one key.
     */
    private final String alias;
    //    </editor-fold>

    //<editor-fold desc="Constructor(s)">
    // the keystore of every supported API level holds AES keys, so the asymmetric storage is not needed
    public AndroidKeyStore(Context context, String alias, boolean alwaysUseAsymmetricKeyStorage)
    {
        // The context and the flag are accepted but not used.
        this.alias = alias;
    }
    //    </editor-fold>

    //<editor-fold desc="Public">
    public byte[] Encrypt(String plainText) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException, CertificateException,
            KeyStoreException, IOException, UnrecoverableKeyException, NoSuchProviderException,
            InvalidAlgorithmParameterException
    {
        // A new Cipher is made per call, so instances can be used from several threads without
        // sharing cipher state.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // No IV is passed, so the cipher generates a random IV for each encryption.
        cipher.init(Cipher.ENCRYPT_MODE, getKey());
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));

        // Example: 5 UTF-8 bytes of plain text give 5 + 16 encrypted bytes, and 12 + 21 = 33 bytes
        // are returned.
        return ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(cipher.getIV()).put(encrypted).array();
    }

    public String Decrypt(byte[] data) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException, CertificateException,
            KeyStoreException, IOException, UnrecoverableKeyException, NoSuchProviderException,
            InvalidAlgorithmParameterException
    {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is read from bytes 0 to 11 of the data produced by Encrypt.
        cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_LENGTH, data, 0, IV_LENGTH));

        // Only the bytes after the IV are decrypted. If the data or the key is wrong, the tag
        // check fails and doFinal throws instead of returning text.
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
    //    </editor-fold>

    //<editor-fold desc="Private">
    private SecretKey getKey() throws KeyStoreException, CertificateException, NoSuchAlgorithmException,
            IOException, UnrecoverableKeyException, NoSuchProviderException, InvalidAlgorithmParameterException
    {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        // The Android Keystore must be loaded, with null as the parameter, before any alias can be
        // queried.
        keyStore.load(null);

        // The first call for an alias creates the key; later calls read it back.
        if (!keyStore.containsAlias(alias))
        {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
            keyGenerator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            // generateKey stores the new key under the alias, so no separate put is needed.
            return keyGenerator.generateKey();
        }

        // Android Keystore keys have no password, hence null.
        return (SecretKey) keyStore.getKey(alias, null);
    }
    //    </editor-fold>
}
