package com.lormevo.pebble;

/**
 * Enumeration of the security modes of the Pebble
 */
public enum SecurityMode {
    /**
     * PIN entry device
     */
    PED,
    /**
     * Secure Card Reader & PIN Pad
     */
    SCRP,
    /**
     * Secure Card Reader only, no PIN
     */
    SCR
}
