/*
 * Lists the card-removal prompts with their display text and finds a constant from its exact text.
 */
package com.lormevo.pebble.tcr2.api;

public enum CardRemoval {
	REMOVE_CARD		("Remove card"),
	CARD_READ_OK	("Card read OK, remove card"),
	DECLINED		("Declined, remove card");
	
	private final String str;

	private CardRemoval(String str) {
		this.str = str;
	}

	public String getString() {
		return str;
	}
	
	public static CardRemoval find(String str) {
		// returns the CardRemoval enum that matches str, or throws exception
		for (CardRemoval item : CardRemoval.values()) {
			// A null or unknown str matches no constant, so the loop ends and the call throws.
			if (item.str.equals(str)) {
				return item;
			}
		}
		throw new IllegalArgumentException("CardRemoval string \"" + str + "\" not found");
	}
}
