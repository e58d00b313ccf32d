package com.lormevo.pebble;

/**
 * List of the different models of the Pebble available
 */
public enum PebbleModel {
    tCR2,

    AIR,

    /**
     * Used as the PebbleDetails field default.
     */
    NOT_SET;
}
