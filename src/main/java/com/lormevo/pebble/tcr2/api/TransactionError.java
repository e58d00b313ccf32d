/*
 * Lists the transaction error kinds, each with display text, and finds a constant from that text
 * by scanning in declaration order.
 */
package com.lormevo.pebble.tcr2.api;

public enum TransactionError {
	CHIP_ERROR						("Chip error"),
	NO_SUPPORTED_APPLICATIONS		("No supported applications"),
	IIN_NOT_ACCEPTED				("IIN not accepted"),
	EMV_ABORT						("EMV abort"),
	EMV_PROCESSING_ERROR			("EMV processing error"),
	EMV_CARD_ERROR					("EMV card error"),
	EMV_CARD_BLOCKED				("EMV card blocked"),
	EMV_NOT_ACCEPTED				("EMV not accepted"),
	/**
	 * This text is capitalised differently from CardPresentation's "Insert, swipe or try another
	 * card", so that prompt's text will not be found here.
	 */
	CONTACTLESS_TRY_ANOTHER_CARD	("Insert, Swipe or Try Another Card"),
	CONTACTLESS_ERROR				("Contactless error"),
	UNKNOWN_ERROR					("Unknown error");

	private final String str;

	private TransactionError(String str) {
		this.str = str;
	}

	public String getString() {
		return str;
	}

	public static TransactionError find(String str) {
		// returns the TransactionError enum that matches str, or throws exception
		for (TransactionError item : TransactionError.values()) {
			// The match is exact and case-sensitive; null or unknown text throws.
			if (item.str.equals(str)) {
				return item;
			}
		}
		throw new IllegalArgumentException("TransactionError string \"" + str + "\" not found");
	}

}
