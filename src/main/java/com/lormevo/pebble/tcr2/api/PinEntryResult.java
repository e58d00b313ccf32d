/*
 * Codes the outcome of PIN entry and maps a received code back to its constant.
 */
package com.lormevo.pebble.tcr2.api;

public enum PinEntryResult {
	NONE			((short)0),
	SUCCESS			((short)1),
	PIN_BYPASS		((short)2);
	
	private final short value;

	private PinEntryResult(short value) {
		this.value = value;
	}

	public short getValue() {
		return value;
	}

	/**
	 * Any code other than 0, 1 or 2 throws.
	 */
	public static PinEntryResult find(short val) {
		// returns the PinEntryResult enum that matches val, or throws exception
		for (PinEntryResult item : PinEntryResult.values()) {
			if (item.getValue() == val) {
				return item;
			}
		}
		throw new IllegalArgumentException("PinEntryResult value " + val + " not found");
	}
}
