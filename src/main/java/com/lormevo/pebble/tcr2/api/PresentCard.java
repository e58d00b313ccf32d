/*
 * Pairs each present-card prompt with a sequential code 0 to 4 and its display text; lookup goes
 * by code.
 */
package com.lormevo.pebble.tcr2.api;

public enum PresentCard {
	PRESENT_CARD						((short)0, "Present card"),	
	PRESENT_CARD_INSERT_CHIP			((short)1, "Insert chip"),
	PRESENT_CARD_BAD_SWIPE				((short)2, "Bad swipe, present card"),
	PRESENT_CARD_NO_SUPPORTED_APPLICATIONS
										((short)3, "No supported applications, swipe card"),
	PRESENT_CARD_CHIP_ERROR				((short)4, "Chip error, swipe card");
	
	private final short value;
	private final String str;

	private PresentCard(short value, String str) {
		this.value = value;
		this.str = str;
	}

	public short getValue() {
		return value;
	}

	public String getString() {
		return str;
	}

	/**
	 * For example, find((short)2) returns PRESENT_CARD_BAD_SWIPE, while 5 or a negative code
	 * matches nothing and throws.
	 */
	public static PresentCard find(short val) {
		// returns the PresentCard enum that matches val, or throws exception
		for (PresentCard item : PresentCard.values()) {
			if (item.getValue() == val) {
				return item;
			}
		}
		throw new IllegalArgumentException("PresentCard value " + val + " not found");
	}

}
