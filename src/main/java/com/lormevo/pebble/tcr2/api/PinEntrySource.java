package com.lormevo.pebble.tcr2.api;

/**
 * NONE is a real entry with code 0, so find((short)0) returns it rather than signalling absence.
 */
public enum PinEntrySource {
	NONE				((short)0, "None"),
	SCRAMBLED_KEYPAD	((short)1, "Scrambled keypad"),
	PIN_ON_GLASS		((short)2, "PIN-on-glass");

	private final short value;
	private final String str;

	private PinEntrySource(short value, String str) {
		this.value = value;
		this.str = str;
	}

	public short getValue() {
		return value;
	}

	public String getString() {
		return str;
	}

	public static PinEntrySource find(short value) {
		// returns the PinEntrySource enum that matches value, or throws exception
		for (PinEntrySource item : PinEntrySource.values()) {
			if (item.value == value) {
				return item;
			}
		}
		throw new IllegalArgumentException("PinEntrySource value " + value + " not found");
	}

	/**
	 * Text must match exactly, hyphens and case included: "PIN-on-glass", not "Pin on glass".
	 */
	public static PinEntrySource find(String str) {
		// returns the PinEntrySource enum that matches str, or throws exception
		for (PinEntrySource item : PinEntrySource.values()) {
			if (item.str.equals(str)) {
				return item;
			}
		}
		throw new IllegalArgumentException("PinEntrySource string \"" + str + "\" not found");
	}

}
