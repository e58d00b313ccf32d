/*
 * Produces random strings, digit strings, ints and bytes from one shared SecureRandom. Each public
 * method first calls primer, which mixes twenty fresh bytes from a second SecureRandom into the
 * main generator before any values are drawn.
 */
package com.lormevo.pebble.api.util;

import java.security.SecureRandom;

/**
 * A static set of randoms.
 * 
 * The generator is reseeded before every use.
 * 
 */
public class Random {
    private final static String STRING_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";

    private final static SecureRandom seedGenerator = new SecureRandom();
    private final static SecureRandom random =        new SecureRandom( seedGenerator.generateSeed(20) );

    private static void primer() {
        byte[] seed = seedGenerator.generateSeed(20);
        // SecureRandom.setSeed adds to the existing seed rather than replacing it, so priming
        // never resets the generator.
        random.setSeed( seed );
    }

    private Random() {
        // don't instantiate
    }

    public static String nextString( final int length ) {
        primer();
        final StringBuilder sb = new StringBuilder();

        for( int i = 0 ; i < length ; i++ ) {
            sb.append( STRING_CHARS.charAt( random.nextInt( STRING_CHARS.length() ) ) );
        }
        return sb.toString();
    }

    public static int nextInt( final int bound ) {
        primer();
        // bound must be positive; the result lies from 0 to bound minus 1.
        return random.nextInt( bound );
    }
    
    public static String nextNumberString( final int length ) {
        primer();
        final StringBuilder sb = new StringBuilder();
    
        for( int i = 0 ; i < length ; i++ ) {
            // Each step appends one digit from 0 to 9, so a result such as "0427" may start with
            // zeros.
            sb.append( random.nextInt( 10 ) );
        }
        return sb.toString();
    }

    public static byte[] nextBytes( final byte[] bytes ) {
        // A null array returns null without priming; otherwise the given array is filled in place
        // and returned.
        if( bytes==null ) return null;
        primer();
        random.nextBytes( bytes );
        return bytes;
    }
}
