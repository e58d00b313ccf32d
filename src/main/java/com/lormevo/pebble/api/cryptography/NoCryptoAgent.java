package com.lormevo.pebble.api.cryptography;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.storage.ValueStore;

import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStore.Entry;
import java.security.KeyStore.PrivateKeyEntry;
import java.security.KeyStore.ProtectionParameter;
import java.security.KeyStore.SecretKeyEntry;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.inject.Inject;

/**
 * <p>
 * NoCryptoAgent is a dummy implementation of {@link CryptoAgent} that is used when crypto facilities are not available on the targeted
 * platform.
 * </p>
 * 
 * <p>
 * Secrets and parameters are saved in the default keystore available to the JVM.
 * </p>
 * 
 *
 */
public class NoCryptoAgent implements CryptoAgent {

	/** information about the current application. */
	protected ApplicationInformation applicationInformation;

	/** the value store. */
	private ValueStore valueStore;

	/** the used key store. */
	private KeyStore ks;

	/** is the crypto agent available? */
	private boolean available = false;

	/**
	 * Gets the type of the key store to open.
	 *
	 * @return the key store type
	 */
	protected String getKeyStoreType() {
		// Subclasses override this to open another key store type; by default the JVM default type
		// is used.
		return KeyStore.getDefaultType();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lormevo.pebble.api.cryptography.CryptoAgent#init()
	 */
	@Override
	public void init() throws CryptoException {
		// Order matters: setAvailable(true) must run before init. Otherwise ks stays null and
		// later operations fail with a wrapped NullPointerException.
		if (!available) {
			return;
		}

		try {
			// Open the key store
			ks = KeyStore.getInstance(getKeyStoreType());
			// This loads with no stream and no password. A KeyStore must be loaded before any
			// other call, or those calls throw KeyStoreException.
			ks.load(null);
		} catch (final Exception e) {
			throw new CryptoException(e);
		}

	}

	/**
	 * Sets the availability of the crypto agent.
	 *
	 * @param available what the status should be set to
	 */
	protected void setAvailable(final boolean available) {
		this.available = available;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lormevo.pebble.api.cryptography.CryptoAgent#isCryptoAvailable()
	 */
	@Override
	public boolean isCryptoAvailable() {
		return available;
	}

	/**
	 * Predicate for checking if the crypto agent is available - throws an exception if it is not
	 *
 	 * @throws CryptoException thrown if the crypto agent not available
	 */
	protected void checkAvailability() throws CryptoException {
		// The flag is false by default. Every key store operation below calls this first.
		if (!available) {
			throw new CryptoException("This service is not available on this device.");
		}

	}

	@Override
	@Inject
	public final void setApplicationInformation(final ApplicationInformation applicationInformation) {
		this.applicationInformation = applicationInformation;
	}

	@Override
	@Inject
	public void setValueStore(final ValueStore valueStore) {
		this.valueStore = valueStore;
	}

	/**
	 * Gets the key store.
	 * 
	 * @return the key store.
	 */
	protected KeyStore getKeyStore() {
		// This throws while unavailable. It returns null if init has not run since availability
		// was set.
		checkAvailability();
		return ks;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lormevo.pebble.api.cryptography.CryptoAgent#containsAlias(java.lang.String)
	 */
	@Override
	public boolean containsAlias(final String alias) throws CryptoException {
		checkAvailability();

		try {
			return ks.containsAlias(alias);
		} catch (final Exception e) {
			throw new CryptoException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.lormevo.pebble.api.cryptography.CryptoAgent#importCertificate(java.lang.String, java.io.InputStream)
	 */
	@Override
	public void importCertificate(final String alias, final InputStream inStream) throws CryptoException {
		checkAvailability();
		try {
			// Only X.509 certificates are accepted. The stream is read but not closed here, so the
			// caller still owns it.
			final CertificateFactory cf = CertificateFactory.getInstance("X.509");

			final Certificate cer = cf.generateCertificate(inStream);

			// An existing certificate entry under the same alias is replaced. An alias holding a
			// key entry makes this throw KeyStoreException, which is wrapped.
			ks.setCertificateEntry(alias, cer);
		} catch (final Exception e) {
			throw new CryptoException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.lormevo.pebble.api.cryptography.CryptoAgent#getCertificate(java.lang.String)
	 */
	@Override
	public byte[] getCertificate(final String alias) throws CryptoException {
		checkAvailability();

		try {
			// An unknown alias yields a null certificate, so this ends in a wrapped
			// NullPointerException rather than a null result.
			return ks.getCertificate(alias).getEncoded();
		} catch (final Exception e) {
			throw new CryptoException(e);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.lormevo.pebble.api.cryptography.CryptoAgent#removeEntry(java.lang.String))
	 */
	@Override
	public boolean removeEntry(final String alias) throws CryptoException {
		checkAvailability();

		try {
			// The existence check is read before deletion so the return value reports the state
			// before the call.
			final boolean exists = ks.containsAlias(alias);
			// Remove any previously existing key
			ks.deleteEntry(alias);
			return exists;
		} catch (final KeyStoreException e) {
			// False covers both an absent alias and a failed delete.
			return false;
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.lormevo.pebble.api.cryptography.CryptoAgent#createKey(java.lang.String, com.lormevo.pebble.api.cryptography.CryptoAgent.KeyAlgorithm)
	 */
	@Override
	public void createKey(final String alias, final KeyAlgorithm algorithm) throws CryptoException {
		checkAvailability();

		// A null algorithm makes the switch throw NullPointerException, which is not wrapped in
		// CryptoException.
		switch (algorithm) {
		case RSA:
			createRSA(alias);
			break;
		case AES:
			createAES(alias);
			break;
		default:
			// This branch is reached only if a constant is added without a matching case.
			throw new IllegalArgumentException("Unknown algorithm: " + algorithm);

		}

	}

	/**
	 * Creates the AES key in the key store
	 * 
	 * @param alias
	 *            the alias of the generated key
	 * @throws CryptoException
	 *             if something goes wrong
	 */
	protected void createAES(final String alias) throws CryptoException {
		// Subclasses provide this. Here it throws UnsupportedOperationException, not
		// CryptoException.
		throw new UnsupportedOperationException();
	}

	/**
	 * Creates the RSA key pair in the key store (private + public)
	 * 
	 * @param alias
	 *            the alias of the generated key
	 * @throws CryptoException
	 *             if something goes wrong
	 */
	protected void createRSA(final String alias) throws CryptoException {
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lormevo.pebble.api.cryptography.CryptoAgent#verify(java.lang.String,
	 * byte[], byte[], com.lormevo.pebble.api.cryptography.CryptoAgent.KeyAlgorithm)
	 */
	@Override
	public boolean verify(final String alias, final byte[] content, final byte[] signature, final KeyAlgorithm algorithm)
			throws CryptoException {
		checkAvailability();

		try {
			final Signature sigAlg = Signature.getInstance(algorithm.getSignatureInstance());
			// The public key is taken from the certificate entry, so certificates added by
			// importCertificate work here.
			sigAlg.initVerify(ks.getCertificate(alias));
			sigAlg.update(content);
			// A signature that does not match returns false. A malformed signature throws instead
			// and is wrapped.
			return sigAlg.verify(signature);
		} catch (final Exception e) {
			throw new CryptoException(e);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.lormevo.pebble.api.cryptography.CryptoAgent#decrypt(java.lang.String,
	 * byte[], com.lormevo.pebble.api.cryptography.CryptoAgent.KeyAlgorithm)
	 */
	@Override
	public byte[] decrypt(final String alias, final byte[] encrypted, final KeyAlgorithm algorithm) throws CryptoException {
		checkAvailability();

		try {
			Key key = null;
			AlgorithmParameterSpec parameters = null;

			if (algorithm.useSecretKey()) {
				key = getSecretKey(alias);
				// The 128-bit tag adds 16 bytes, so 100 bytes of plaintext encrypt to 116. The IV
				// must match the one used when encrypting, or decryption fails authentication.
				parameters = new GCMParameterSpec(128, getInitializationVector());

			} else {
				key = getPrivateKey(alias);
			}

			final Cipher c = Cipher.getInstance(algorithm.getCipherInstance());
			// On the RSA path the parameters are null, so the cipher uses its own defaults.
			c.init(Cipher.DECRYPT_MODE, key, parameters);
			return c.doFinal(encrypted);
		} catch (final Exception e) {
			throw new CryptoException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.lormevo.pebble.api.cryptography.CryptoAgent#encrypt(java.lang.String,
	 * byte[], com.lormevo.pebble.api.cryptography.CryptoAgent.KeyAlgorithm)
	 */
	@Override
	public byte[] encrypt(final String alias, final byte[] content, final KeyAlgorithm algorithm) throws CryptoException {
		checkAvailability();

		try {
			Key key = null;
			AlgorithmParameterSpec parameters = null;

			if (algorithm.useSecretKey()) {
				key = getSecretKey(alias);
				// The tag length and IV source are the same as in decrypt, so that data encrypted
				// here can be decrypted there.
				parameters = new GCMParameterSpec(128, getInitializationVector());

			} else {
				key = getPublicKey(alias);
			}
			final Cipher c = Cipher.getInstance(algorithm.getCipherInstance());
			c.init(Cipher.ENCRYPT_MODE, key, parameters);
			return c.doFinal(content);
		} catch (final Exception e) {
			throw new CryptoException(e);
		}
	}

	/**
	 * Get the initialisation vector.
	 *
	 * @return the initialisation vector
	 */
	protected byte[] getInitializationVector() {
		// The AES path needs an override of this method. Here the exception is caught in encrypt
		// and decrypt and surfaces as a CryptoException.
		throw new UnsupportedOperationException();

	}

	/*
	 * (non-Javadoc)
	 * @see com.lormevo.pebble.api.cryptography.CryptoAgent#storeValue(java.lang.String,
	 * byte[])
	 */
	@Override
	public void storeValue(final String key, final byte[] value) {
		// Value storage is left to subclasses. The exception here is unchecked and is not a
		// CryptoException.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lormevo.pebble.api.cryptography.CryptoAgent#storeValue(java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public void storeValue(final String key, final String value) {
		throw new UnsupportedOperationException();

	}

	/*
	 * (non-Javadoc)
	 * @see com.lormevo.pebble.api.cryptography.CryptoAgent#loadValue(java.lang.String)
	 */
	@Override
	public byte[] loadValue(final String key) {
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lormevo.pebble.api.cryptography.CryptoAgent#loadValueAsString(java.lang.String)
	 */
	@Override
	public String loadValueAsString(final String key) {
		throw new UnsupportedOperationException();

	}

	/*
	 * (non-Javadoc)
	 * @see com.lormevo.pebble.api.cryptography.CryptoAgent#clearValue(java.lang.String)
	 */
	@Override
	public void clearValue(final String key) throws CryptoException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the private key with the given key alias.
	 * 
	 * @param keyAlias the alias for the private key
	 * @return the private key;
	 * @throws CryptoException
	 *             if the requested alias doesn't contain a private key.
	 */
	public PrivateKey getPrivateKey(final String keyAlias) throws CryptoException {
		// A null protection parameter reads the entry without a password.
		return getPrivateKey(keyAlias, null);
	}

	/**
	 * Returns the private key with the given key alias.
	 *
	 * @param keyAlias the alias for the private key
	 * @param prot the required entry protection.
	 * @return the private key;
	 * @throws CryptoException
	 *             if the requested alias doesn't contain a private key.
	 */
	protected PrivateKey getPrivateKey(final String keyAlias, final ProtectionParameter prot) throws CryptoException {
		try {
			final Entry ent = ks.getEntry(keyAlias, prot);
			// A missing alias gives a null entry, which also fails this test. The CryptoException
			// thrown here is caught below and wrapped again, so callers find it as the cause.
			if (!(ent instanceof PrivateKeyEntry)) {
				throw new CryptoException("Keystore entry for " + keyAlias + " is not a Private Key");
			}
			return ((PrivateKeyEntry) ent).getPrivateKey();
		} catch (final Exception e) {
			throw new CryptoException(e);
		}
	}

	/**
	 * Returns the public key with the given key alias.
	 * 
	 * @param keyAlias the alias for the public key
	 * @return the public key;
	 * @throws CryptoException
	 *             if the requested alias doesn't contain a public key.
	 */
	protected PublicKey getPublicKey(final String keyAlias) throws CryptoException {
		return getPublicKey(keyAlias, null);
	}

	/**
	 * Returns the public key with the given key alias.
	 *
	 * @param keyAlias the alias for the public key
	 * @param prot the required entry protection.
	 * @return the public key;
	 * @throws CryptoException
	 *             if the requested alias doesn't contain a public key.
	 */
	protected PublicKey getPublicKey(final String keyAlias, final ProtectionParameter prot) throws CryptoException {
		try {
			final Entry ent = ks.getEntry(keyAlias, prot);
			// Only a private key entry qualifies, and its public key comes from the attached
			// certificate. A bare certificate entry from importCertificate does not pass this
			// check.
			if (!(ent instanceof PrivateKeyEntry)) {
				throw new CryptoException("Keystore entry for " + keyAlias + " is not a Public Key");
			}
			return ((PrivateKeyEntry) ent).getCertificate().getPublicKey();
		} catch (final Exception e) {
			throw new CryptoException(e);
		}
	}

	/**
	 * Returns the secret key with the given key alias.
	 * 
	 * @param keyAlias the alias for the secret key
	 * @return the secret key;
	 * @throws CryptoException
	 *             if the requested alias doesn't contain a secret key.
	 */
	public SecretKey getSecretKey(final String keyAlias) throws CryptoException {
		return getSecretKey(keyAlias, null);
	}

	/**
	 * Returns the secret key with the given key alias.
	 *
	 * @param keyAlias the alias for the secret key
	 * @param prot the required entry protection.
	 * @return the secret key;
	 * @throws CryptoException
	 *             if the requested alias doesn't contain a secret key.
	 */
	protected SecretKey getSecretKey(final String keyAlias, final ProtectionParameter prot) throws CryptoException {
		try {
			final Entry ent = ks.getEntry(keyAlias, prot);
			// A missing alias fails this test too, and the exception is wrapped again by the catch
			// below.
			if (!(ent instanceof SecretKeyEntry)) {
				throw new CryptoException("Keystore entry for " + keyAlias + " is not a Secret Key");
			}
			return ((SecretKeyEntry) ent).getSecretKey();
		} catch (final Exception e) {
			throw new CryptoException(e);
		}
	}

}
