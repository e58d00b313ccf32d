package com.lormevo.pebble.command;

/**
 * Process-wide counter. Synchronized so concurrent callers get distinct ids; after 127 the next id
 * is 1, and 0 is never returned.
 */
public class GlobalCommandId {
	private static short globalId = 0;
	
	private GlobalCommandId() {
		// Prevent instantiation
	}
	
	/**
	 * Gets the next global ID.
	 * @return a new command ID.
	 */
	public static synchronized short getNext() {		
		// Command IDs are the possible signed byte values: 1..127
		if (globalId < 127) {
			return ++globalId;
		} else {
			// reset the global ID
			globalId = 1;
			return globalId;
		}
	}
}
