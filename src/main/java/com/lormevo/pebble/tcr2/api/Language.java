package com.lormevo.pebble.tcr2.api;

public enum Language {
	en			((short)0	, "English"),
	en_ZA		((short)1	, "English (South Africa)"),
	en_AU		((short)2	, "English (Australia)");

	private final short value;
	private final String str;

	private Language(short value, String str) {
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
	 * Only 0, 1 and 2 are defined; any other value throws.
	 */
	public static Language find(short value) {
		// returns the Language enum that matches value, or throws exception
		for (Language item : Language.values()) {
			if (item.value == value) {
				return item;
			}
		}
		throw new IllegalArgumentException("Language value " + value + " not found");
	}

	/**
	 * Matches the display name, such as "English (South Africa)", not the constant name "en_ZA";
	 * valueOf handles that.
	 */
	public static Language find(String str) {
		// returns the Language enum that matches str, or throws exception
		for (Language item : Language.values()) {
			if (item.str.equals(str)) {
				return item;
			}
		}
		throw new IllegalArgumentException("Language string \"" + str + "\" not found");
	}

}
