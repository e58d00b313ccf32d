/*
 * Pairs each extended-payment option with a numeric code equal to its month count (0 for straight)
 * and a label, with lookup by either.
 */
package com.lormevo.pebble.tcr2.api;

public enum ExtendedPayment {
	STRAIGHT	((short)0	, "Straight"),
	MONTHS_6	((short)6	, "6 Months"),
	MONTHS_12	((short)12	, "12 Months"),
	MONTHS_24	((short)24	, "24 Months"),
	MONTHS_48	((short)48	, "48 Months");
	
	private final short value;
	private final String str;

	private ExtendedPayment(short value, String str) {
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
	 * For example, find((short)12) returns MONTHS_12, while 3 matches no code and throws.
	 */
	public static ExtendedPayment find(short value) {
		// returns the ExtendedPayment enum that matches value, or throws exception
		for (ExtendedPayment item : ExtendedPayment.values()) {
			if (item.value == value) {
				return item;
			}
		}
		throw new IllegalArgumentException("ExtendedPayment value " + value + " not found");
	}

	/**
	 * Matching is exact, so "12 Months" finds MONTHS_12 but "12 months" throws.
	 */
	public static ExtendedPayment find(String str) {
		// returns the ExtendedPayment enum that matches str, or throws exception
		for (ExtendedPayment item : ExtendedPayment.values()) {
			if (item.str.equals(str)) {
				return item;
			}
		}
		throw new IllegalArgumentException("ExtendedPayment string \"" + str + "\" not found");
	}

}
