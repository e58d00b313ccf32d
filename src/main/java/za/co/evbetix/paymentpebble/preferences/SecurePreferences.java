package za.co.evbetix.paymentpebble.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import za.co.evbetix.paymentpebble.statics.Debug;

/**
 * SharedPreferences whose values are stored AES encrypted. The AES key is the SHA-256 digest of
 * the secure key name. Each value gets its own random IV, stored in front of the cipher text, and
 * the whole is kept as Base64. With encryptKeys, the preference names are stored as a keyed
 * SHA-256 digest instead of in plain text.
 */
public class SecurePreferences {

    private static final String TAG = "SecurePreferences";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SharedPreferences preferences;
    private final SecretKeySpec secretKey;
    private final byte[] keyNameSalt;
    private final boolean encryptKeys;
    private final SecureRandom random = new SecureRandom();

    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        this.keyNameSalt = sha256(secureKey.getBytes(StandardCharsets.UTF_8));
        this.secretKey = new SecretKeySpec(keyNameSalt, "AES");
        this.encryptKeys = encryptKeys;
    }

    /**
     * Stores the value encrypted. A null value removes the key.
     */
    public void put(String key, String value) {
        String storedKey = toStoredKey(key);
        if (value == null) {
            preferences.edit().remove(storedKey).commit();
            return;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] cipherText = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] stored = new byte[IV_LENGTH + cipherText.length];
            System.arraycopy(iv, 0, stored, 0, IV_LENGTH);
            System.arraycopy(cipherText, 0, stored, IV_LENGTH, cipherText.length);
            preferences.edit().putString(storedKey, Base64.encodeToString(stored, Base64.NO_WRAP)).commit();
        } catch (GeneralSecurityException e) {
            Debug.logError(TAG, "put: could not encrypt the value of " + key, e);
        }
    }

    /**
     * Returns the decrypted value, or null when the key is absent or its value cannot be decrypted.
     */
    public String getString(String key) {
        String stored = preferences.getString(toStoredKey(key), null);
        if (stored == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            if (data.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(data, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Debug.logError(TAG, "getString: could not decrypt the value of " + key, e);
            return null;
        }
    }

    private String toStoredKey(String key) {
        if (!encryptKeys) {
            return key;
        }
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        byte[] salted = new byte[keyNameSalt.length + keyBytes.length];
        System.arraycopy(keyNameSalt, 0, salted, 0, keyNameSalt.length);
        System.arraycopy(keyBytes, 0, salted, keyNameSalt.length, keyBytes.length);
        return Base64.encodeToString(sha256(salted), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            // Every Java and Android runtime provides SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
