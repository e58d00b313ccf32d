package com.lormevo.pebble.tcr2.api;

/**
 * These are compile-time constants, so callers inline them; recompile dependents after changing
 * any value.
 */
public class Api {
	// maximum sizes of request and reply
	public static final int MAX_REQUEST_SIZE = 1024;
	public static final int MAX_REPLY_SIZE = 1024;

	// node and endpoint numbers for comms exchange
	public static final int COMMS_NODE = 1;
	public static final int COMMS_ENDPOINT = 1;

	// protocol version number
	public static final int VERSION = 3;
}
