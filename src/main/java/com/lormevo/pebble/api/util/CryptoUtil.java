package com.lormevo.pebble.api.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Static helpers for SHA-256 digests and random alphanumeric strings. The class cannot be
 * instantiated.
 */
public class CryptoUtil {
    private static final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Get a SHA hashed value
     *
     * @param text bytes to be hashed
     * @return byte[]
     */
    public static byte[] getShaValue( final byte[] text ) {
        try {
            // SHA-256 is available on every standard Java platform, so the checked exception is
            // only rewrapped as unchecked.
            final MessageDigest md = MessageDigest.getInstance( "SHA-256" );
            md.update( text );
            return md.digest();
        } catch( final NoSuchAlgorithmException e ) {
            throw new RuntimeException( e );
        }
    }

    /**
     * Get a SHA hashed value
     *
     * @param text1 string to be hashed
     * @param text2 string to be hashed
     * @return the hash as a lower case hex string
     */
    public static String getShaValue( final String text1, final String text2 ) {
        // The strings are joined before hashing, so ("ab", "c") and ("a", "bc") give the same
        // digest. getBytes() uses the platform default charset.
        final byte[] bits = getShaValue( ( text1 + text2 ).getBytes() );

        final StringBuilder sig = new StringBuilder();

        // Adding 0x100 forces three hex digits and substring(1) keeps the last two. For example
        // 0x0A gives "10a", then "0a". The result is always 64 characters.
        for( int i = 0; i < bits.length; i++ )
            sig.append( Integer.toString( ( bits[i] & 0xff ) + 0x100, 16 ).substring( 1 ) );

        return sig.toString();
    }

    /**
     * a random alphanumeric string of length
     * @param length number of characters to generate
     * @return the random string
     */
    public static String randomAlphaNumeric( int length ) {
        final StringBuilder result = new StringBuilder();
        // A length of 0 returns an empty string.
        while( length-- != 0 ) {
            final int position = RANDOM.nextInt( ALPHA_NUMERIC_STRING.length() );
            final char    next = ALPHA_NUMERIC_STRING.charAt( position );
            result.append( next );
        }
        return result.toString();
    }

    private CryptoUtil() {
        // don't instantiate
    }
}
