package com.lormevo.pebble.tcr2.api;

public enum AccountType {
	/**
	 * Codes step by 0x10 (0, 16, 32, 48); find(short) rejects anything in between, such as 0x11.
	 */
	DEFAULT	((short)0		, "Default"),
	SAVINGS	((short)0x10	, "Savings"),
	CHEQUE	((short)0x20	, "Cheque"),
	CREDIT	((short)0x30	, "Credit");
	
	private final short value;
	private final String str;

	private AccountType(short value, String str) {
		this.value = value;
		this.str = str;
	}

	public short getValue() {
		return value;
	}

	public String getString() {
		return str;
	}

	public static AccountType find(short value) {
		// returns the AccountType enum that matches value, or throws exception
		for (AccountType item : AccountType.values()) {
			if (item.value == value) {
				return item;
			}
		}
		throw new IllegalArgumentException("AccountType value " + value + " not found");
	}

	/**
	 * Exact, case-sensitive text match; null matches nothing and throws IllegalArgumentException.
	 */
	public static AccountType find(String str) {
		// returns the AccountType enum that matches str, or throws exception
		for (AccountType item : AccountType.values()) {
			if (item.str.equals(str)) {
				return item;
			}
		}
		throw new IllegalArgumentException("AccountType string \"" + str + "\" not found");
	}

}
