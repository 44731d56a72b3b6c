/*
 * Stand-in for the phone's Android Keystore (Robolectric has none): a JCA provider named "AndroidKeyStore" with a
 * KeyStore and an AES KeyGenerator that accepts KeyGenParameterSpec. Keys live in memory only. Tests and the phone
 * launcher register it with Security.addProvider before the app runs; the app's own code never does.
 */
package com.norsalin.app.lite.stub.device;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AndroidKeyStoreProvider extends Provider
{
	/**
	 * The keys exist only in this static map, so they are lost when the process ends, whereas the
	 * Android Keystore keeps them across restarts.
	 */
	static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

	public AndroidKeyStoreProvider()
	{
		super("AndroidKeyStore", "1.0", "in-memory stand-in for the Android Keystore");
		put("KeyStore.AndroidKeyStore", Store.class.getName());
		put("KeyGenerator.AES", AesGenerator.class.getName());
	}

	/** The key store: aliases to secret keys. */
	public static class Store extends KeyStoreSpi
	{
		@Override
		public Key engineGetKey(String alias, char[] password)
		{
			return KEYS.get(alias);
		}

		@Override
		public boolean engineContainsAlias(String alias)
		{
			return KEYS.containsKey(alias);
		}

		@Override
		public void engineDeleteEntry(String alias)
		{
			KEYS.remove(alias);
		}

		@Override
		public Enumeration<String> engineAliases()
		{
			return Collections.enumeration(KEYS.keySet());
		}

		@Override
		public int engineSize()
		{
			return KEYS.size();
		}

		@Override
		public boolean engineIsKeyEntry(String alias)
		{
			return KEYS.containsKey(alias);
		}

		@Override
		public void engineLoad(InputStream stream, char[] password)
		{
		}

		@Override
		public void engineStore(OutputStream stream, char[] password)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Certificate[] engineGetCertificateChain(String alias)
		{
			return null;
		}

		@Override
		public Certificate engineGetCertificate(String alias)
		{
			return null;
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert)
		{
			return null;
		}

		@Override
		public Date engineGetCreationDate(String alias)
		{
			return null;
		}

		@Override
		public boolean engineIsCertificateEntry(String alias)
		{
			return false;
		}
	}

	/** Makes a new AES key under the alias of the KeyGenParameterSpec it was given. */
	public static class AesGenerator extends KeyGeneratorSpi
	{
		private final SecureRandom random = new SecureRandom();
		private KeyGenParameterSpec spec;

		@Override
		protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
		{
			// Only the alias and key size of the spec are used. Block modes, paddings and purposes
			// are ignored, while the Android Keystore enforces them, for example by rejecting a
			// caller-chosen IV for encryption.
			spec = (KeyGenParameterSpec) params;
		}

		@Override
		protected void engineInit(SecureRandom random)
		{
			throw new IllegalStateException("a KeyGenParameterSpec is needed");
		}

		@Override
		protected void engineInit(int keysize, SecureRandom random)
		{
			throw new IllegalStateException("a KeyGenParameterSpec is needed");
		}

		@Override
		protected SecretKey engineGenerateKey()
		{
			byte[] bytes = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 256) / 8];
			random.nextBytes(bytes);
			// The raw key bytes can be read from this key, unlike an Android Keystore key, whose
			// key material cannot be exported.
			SecretKey key = new SecretKeySpec(bytes, "AES");
			KEYS.put(spec.getKeystoreAlias(), key);
			return key;
		}
	}
}
