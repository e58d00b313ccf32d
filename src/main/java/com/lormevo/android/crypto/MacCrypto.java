package com.lormevo.android.crypto;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MacCrypto {

    /**
     * XOR two Byte Arrays
     *
     * @param a the first byte array
     * @param b the second byte array
     * @return if A and B have the same length the xor result of A and B, otherwise an Exception is thrown
     * @throws IllegalArgumentException
     */
    public static byte[] xor(byte[] a, byte[] b) throws IllegalArgumentException {

        if (b.length != a.length)
            throw new IllegalArgumentException("a and b do not have the same length");

        byte[] result = new byte[a.length];
        for (int i = 0; i < a.length; i++)
            result[i] = (byte) (a[i] ^ b[i]);

        return result;
    }

    /**
     * Compute the MAC for a Message and a double length DES Key: a DES CBC-MAC with the first key,
     * followed by a decrypt with the second key and an encrypt with the first key.
     *
     * @param myKey     the two DES keys (which is 16 bytes long)
     * @param myMessage -the Message which padding is a mutliple of 8 bytes
     * @return the Mac (which is 8 bytes long)
     */
    public static byte[] computeMAC(byte myKey[], byte myMessage[]) throws GeneralSecurityException {

        /*
                    Two Key Triple DEA Algorithm
                    The result | K | K' |K of assembling two DEA keys K and K'| is the sequence
                    (K Sub1, K Sub 2... K Sub 7, K Sub 8) || (K' Sub 1, K' Sub 2... K' Sub 7, K' Sub 8) || (K Sub 1, K Sub 2... K Sub 7, K Sub 8)


                    K = |K 1| K 2 |K 1| where Ki is the ith key
         */


        byte[] key1 = Arrays.copyOfRange(myKey, 0, 8);
        // myKey needs at least 16 bytes, or the arraycopy calls below throw.
        byte[] key2 = Arrays.copyOfRange(myKey, 8, 16);

        SecretKeySpec k_1 = new SecretKeySpec(key1, "DES");
        SecretKeySpec k_2 = new SecretKeySpec(key2, "DES");

        byte iv[] = new byte[8];
        byte t[] = new byte[8];

        System.arraycopy(myKey, 0, key1, 0, 8);
        System.arraycopy(myKey, 8, key2, 0, 8);

        // The message length must be a multiple of 8, or the copy of a partial last block throws.
        // An empty message leaves iv at eight zero bytes.
        for (int i = 0; i < myMessage.length; i = i + 8) {
            System.arraycopy(myMessage, i, t, 0, 8);
            byte b1[] = xor(t, iv);
            Cipher c1 = Cipher.getInstance("DES/ECB/NoPadding");
            c1.init(Cipher.ENCRYPT_MODE, k_1);
            // CBC chaining: each block is XORed with the previous ciphertext, starting from a zero
            // IV.
            iv = c1.update(b1);
        }

        Cipher c2 = Cipher.getInstance("DES/ECB/NoPadding");
        c2.init(Cipher.DECRYPT_MODE, k_2);
        // Only the final CBC output gets the decrypt with the second key and the re-encrypt with
        // the first key.
        byte decrypt[] = c2.update(iv);

        c2.init(Cipher.ENCRYPT_MODE, k_1);
        byte result[] = c2.doFinal(decrypt);
        return result;

    }

}
