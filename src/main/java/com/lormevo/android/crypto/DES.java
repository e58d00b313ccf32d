package com.lormevo.android.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Single DES in ECB mode without padding, the block operation DUKPT builds its triple DES from.
 */
public class DES {

    private DES() {
    }

    /**
     * @param data a multiple of 8 bytes
     * @param key  the 8-byte DES key; its parity bits are ignored
     * @return the encrypted data, as long as the input
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        return crypt(Cipher.ENCRYPT_MODE, data, key);
    }

    /**
     * @param data a multiple of 8 bytes
     * @param key  the 8-byte DES key; its parity bits are ignored
     * @return the decrypted data, as long as the input
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        return crypt(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] crypt(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "DES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // A wrong key or data length, or a platform without DES.
            throw new IllegalArgumentException("DES failed", e);
        }
    }
}
