package com.lormevo.pebble.api.cryptography;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.storage.ValueStore;

import java.io.InputStream;

import javax.inject.Inject;

/**
 * <p>
 * Cryptographic agent interface.
 * </p>
 * 
 * <p>
 * This interface is used by all depending components that need access
 * encryption, decryption, signature verification or storage on the device.
 * </p>
 * 
 *
 */
public interface CryptoAgent {

	/**
	 * Supported key algorithms
	 * 
	 */
	public enum KeyAlgorithm {
		/** AES including Galois counter mode **/
		AES(null, "AES/GCM/NoPadding", true),

		/** RSA/ECB/PKCS1Padding (SHA256 signatures) **/
		RSA("SHA256withRSA", "RSA/ECB/PKCS1Padding", false);

		/**
		 * Instantiates a new key algorithm
		 * 
		 * @param signatureInstance
		 * @param cipherInstance
		 * @param useSecretKey
		 */
		KeyAlgorithm(final String signatureInstance, final String cipherInstance, final boolean useSecretKey) {
			// Each constant pairs a JCA signature name, a JCA cipher transformation and a key
			// kind. NoCryptoAgent passes these strings straight to Signature.getInstance and
			// Cipher.getInstance, so they must stay valid provider names.
			this.signatureInstance = signatureInstance;
			// RSA with PKCS#1 padding takes one block only: the key size in bytes minus 11. For
			// example, a 2048-bit key allows at most 256 - 11 = 245 bytes of plaintext.
			this.cipherInstance = cipherInstance;
			// When true, one secret key serves both directions. When false, a key pair is used:
			// encryption takes the public half and decryption the private half.
			this.useSecretKey = useSecretKey;
		}

		/**
		 * Get the signature instance name for this algorithm
		 * 
		 * @return signature instance
		 */
		public String getSignatureInstance() {
			// AES is built with null here, so this returns null for AES. Verifying with AES in
			// NoCryptoAgent therefore fails in the signature lookup, which is wrapped in a
			// CryptoException.
			return signatureInstance;
		}

		/**
		 * Get the cipher instance name for this algorithm
		 * 
		 * @return cipher instance
		 */
		public String getCipherInstance() {
			// This is never null for either constant. It is used as the transformation string for
			// Cipher.getInstance.
			return cipherInstance;
		}
		
		/**
		 * Does this algorithm use a secret key?
		 * 
		 * @return true, if a secret key is used
		 */
		public boolean useSecretKey() {
			// Encrypt and decrypt check this to choose between the secret-key path with GCM
			// parameters and the key-pair path with no parameters.
			return useSecretKey;
		}

		/** Signature instance for this algorithm **/
		private final String signatureInstance;

		/** cipher instance for this algorithm **/
		private final String cipherInstance;

		/** boolean indicator - does the algorithm use a secret key or private/public key pair **/
		private final boolean useSecretKey;
	}

	/**
	 * Initialized the crypto agent
	 * 
	 * Shall be called after any optional module injects of <code>ApplicationInformation</code>,
	 * <code>ValueStore</code> etc.
	 *
	 * @throws CryptoException if the crypto agent could not be initialized.
	 */
	public void init() throws CryptoException;

	/**
	 * Is crypto available on this device.
	 *
	 * @return if the crypto agent is available for use.
	 */
	public boolean isCryptoAvailable();

	/**
	 * ApplicationInformation setter for implementations that requires access to arbitrary application information.
	 *
	 * @param applicationInformation information about the current application.
	 */
	@Inject
	public void setApplicationInformation(ApplicationInformation applicationInformation);

	/**
	 * ValueStore setter for implementations that requires access to a key-value store.
	 *
	 * @param valueStore the store to use.
	 */
	@Inject
	public void setValueStore(ValueStore valueStore);

	/**
	 * Predicate whether a given alias is present
	 * 
	 * @param alias alias to check for.
	 * @return true if the alias is present, else false.
	 * @throws CryptoException
	 */
	boolean containsAlias(String alias) throws CryptoException;

	/**
	 * Import a certificate to the key store
	 * 
	 * @param alias alias of the certificate
	 * @param inStream binary input stream holding the certificate data.
	 * @throws CryptoException
	 */
	void importCertificate(String alias, InputStream inStream) throws CryptoException;

	/**
	 * Gets certificate from the keystore
	 * 
	 * @param alias the alias of the certificate to get.
	 * @return binary encoding of the certificate.
	 * @throws CryptoException
	 */
	byte[] getCertificate(String alias) throws CryptoException;

	/**
	 * Removes an entry from the key store.
	 * 
	 * @param alias
	 *            alias to remove a entry for.
	 * @return true iff an entry of the given <code>alias</code> did exist in the KeyStore.
	 * @throws CryptoException if an encryption error occurs.
	 */
	public boolean removeEntry(String alias) throws CryptoException;

	/**
	 * Create an encryption key using the given algorithm - keys are saved in the keystore.
	 *
	 * @param alias the alias for saving the key in the keystore
	 * @param algorithm the algorithm to use
	 * @throws CryptoException if an encryption error occurs.
	 */
	public void createKey(String alias, KeyAlgorithm algorithm) throws CryptoException;

	/**
	 * Verifies the signature of an object
	 * 
	 * @param alias alias of the public key / certificate in the key store.
	 * @param content the content to verify.
	 * @param signature signature for the content.
	 * @param algorithm the algorithm to use.
	 * @return true if the signature is succesfully validated - else false.
	 * @throws CryptoException is thrown if something goes wrong during the verification.
	 */
	boolean verify(String alias, byte[] content, byte[] signature, KeyAlgorithm algorithm) throws CryptoException;

	/**
	 * Decrypt content
	 * 
	 * @param alias alias of either the private key or the secret key used - depending on the algorithm used.
	 * @param encrypted the encrypted content
	 * @param algorithm the algorithm to use.
	 * @return the decrypted content.
	 * @throws CryptoException is thrown if something goes wrong during the decryption.
	 */
	byte[] decrypt(String alias, byte[] encrypted, KeyAlgorithm algorithm) throws CryptoException;

	/**
	 * Encrypt content
	 * 
	 * @param alias alias of either the public key or the secret key used - depending on the algorithm used.
	 * @param content the content to encrypt.
	 * @param algorithm the algorithm to use
	 * @return the encrypted content.
	 * @throws CryptoException is thrown if something goes wrong during the encryption.
	 */
	public byte[] encrypt(String alias, byte[] content, KeyAlgorithm algorithm) throws CryptoException;

	/**
	 * Stores an encrypted blob identified by key in the {@link ValueStore}
	 *
	 * @param key the identifier of the value to store.
	 * @param value the blob to store.
	 * @throws CryptoException if an encryption error occurs.
	 */
	public void storeValue(String key, byte[] value) throws CryptoException;

	/**
	 * Stores an encrypted string identified by key in the {@link ValueStore}
	 *
	 * @param key the identifier of the value to store.
	 * @param value the string to store.
	 * @throws CryptoException if an encryption error occurs.
	 */
	public void storeValue(String key, String value) throws CryptoException;

	/**
	 * Loads a decrypted blob from the {@link ValueStore}
	 *
	 * @param key identifier of the value to load.
	 * @return the loaded value, null if the key is unknown.
	 * @throws CryptoException if a decryption error occurs.
	 */
	public byte[] loadValue(String key) throws CryptoException;

	/**
	 * Get the string value identified by key from the {@link ValueStore}
	 *
	 * @param key the identifier of the value to load.
	 * @return the loaded string (if available), otherwise null.
	 * @throws CryptoException if a decryption error occurs.
	 */
	public String loadValueAsString(String key) throws CryptoException;

	/**
	 * Clears a previously stored value.
	 *
	 * @param key the identifier of the value to be cleared.
	 * @throws CryptoException if a encryption error occurs.
	 */
	public void clearValue(String key) throws CryptoException;

}
