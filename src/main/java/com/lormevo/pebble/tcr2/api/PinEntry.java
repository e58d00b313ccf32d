/*
 * Codes the PIN-entry actions plus a digit-index marker, with lookup from a received code.
 */
package com.lormevo.pebble.tcr2.api;

public enum PinEntry {
	/**
	 * The literal 0xFF cast to short is 255, so a code read as a signed byte -1 would not match.
	 */
	DIGIT_INDEX_EXCEEDED	((short)0xFF),
	ACTION_ENTER_DIGIT		((short)1),
	ACTION_SUBMIT			((short)2),
	ACTION_CLEAR			((short)3),
	ACTION_RANDOMIZE		((short)4);
	
	private final short value;

	private PinEntry(short value) {
		this.value = value;
	}

	public short getValue() {
		return value;
	}

	public static PinEntry find(short val) {
		// returns the PinEntry enum that matches val, or throws exception
		for (PinEntry item : PinEntry.values()) {
			if (item.getValue() == val) {
				return item;
			}
		}
		throw new IllegalArgumentException("PinEntry value " + val + " not found");
	}
}
