/*
 * Holds fixed size constants for firmware update metadata and encrypted blocks.
 */
package com.lormevo.pebble.tcr2.api;

public class Firmware {
	public static final int FIRMWARE_UPDATE_FILE_META_SIZE = 220;
	public static final int FIRMWARE_ENCRYPTED_BLOCK_LEN = 608;
}
