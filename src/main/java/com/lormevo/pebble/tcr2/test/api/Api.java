/*
 * Defines two int codes that tell node communications (1) apart from endpoint communications (2).
 */
package com.lormevo.pebble.tcr2.test.api;

public class Api {
    public static final int COMMS_NODE = 1;
    public static final int COMMS_ENDPOINT = 2;
}
