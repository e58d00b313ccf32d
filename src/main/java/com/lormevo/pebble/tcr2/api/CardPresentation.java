/*
 * Names the card-presentation prompts a reader can show, each with its display text, and turns a
 * text back into its constant by scanning the values in declaration order; the three interface
 * constants are separate from the prompts.
 */
package com.lormevo.pebble.tcr2.api;

public enum CardPresentation {
	PRESENT_CARD								("Present card"),	
	BAD_SWIPE									("Bad swipe, present card"),
	INSERT_CHIP									("Insert chip"),
	PLEASE_INSERT_CARD							("Please insert card"),
	SWIPE_CARD									("Swipe card"),
	NO_SUPPORTED_APPLICATIONS_SWIPE_CARD		("No supported applications, swipe card"),
	CHIP_ERROR_SWIPE_CARD						("Chip error, swipe card"),
	CHIP_ERROR_INSERT_CARD						("Chip error, insert card"),
	INSERT_OR_SWIPE_CARD						("Please insert or swipe card"),
	TRY_ANOTHER_CARD							("Insert, swipe or try another card"),
	CARD_COLLISION								("Please present one card only"),
	SEE_PHONE									("See phone for instructions"),
	PRESENT_CARD_AGAIN							("Present card again");
	
	/**
	 * The interface constants are distinct single bits (1, 2, 4), so they can be OR-ed, e.g.
	 * 0x0001 | 0x0002 = 0x0003 keeps both magnetic and contact.
	 */
	public static final int INTERFACE_MAG		= 0x0001;		
	public static final int INTERFACE_CONTACT	= 0x0002;		
	public static final int INTERFACE_CONTACTLESS= 0x0004;		
	
	private final String str;

	private CardPresentation(String str) {
		this.str = str;
	}

	public String getString() {
		return str;
	}
	
	public static CardPresentation find(String str) {
		// returns the CardPresentation enum that matches str, or throws exception
		for (CardPresentation item : CardPresentation.values()) {
			// String.equals is exact and case-sensitive, and the stored texts are non-null
			// literals, so a null or differently cased str matches nothing and reaches the throw.
			if (item.str.equals(str)) {
				return item;
			}
		}
		throw new IllegalArgumentException("CardPresentation string \"" + str + "\" not found");
	}
}
