/*
 * Pairs each transaction type with a numeric code and a label, with lookup by either.
 */
package com.lormevo.pebble.tcr2.api;

/**
 * The declaration order does not follow the codes (0, 9, 1, 32, 48), so ordinal() differs from
 * getValue(): CASH has ordinal 2 but value 1.
 */
public enum TransactionType {
	GOODS_SERVICES	((short)0,	"Goods or Services"),
	CASHBACK		((short)9,	"Cashback"),
	CASH			((short)1,	"Cash"),
	REFUND			((short)32,	"Refund"),
	INQUIRY			((short)48,	"Inquiry");

	private final short value;
	private final String str;

	private TransactionType(short value, String str) {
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
	 * The scan compares every value, so declaration order does not affect the result; for example,
	 * 9 returns CASHBACK and 2 throws.
	 */
	public static TransactionType find(short value) {
		// returns the TransactionType enum that matches value, or throws exception
		for (TransactionType item : TransactionType.values()) {
			if (item.value == value) {
				return item;
			}
		}
		throw new IllegalArgumentException("TransactionType value " + value + " not found");
	}

	public static TransactionType find(String str) {
		// returns the TransactionType enum that matches str, or throws exception
		for (TransactionType item : TransactionType.values()) {
			// A null or unknown label matches no constant and throws.
			if (item.str.equals(str)) {
				return item;
			}
		}
		throw new IllegalArgumentException("TransactionType string \"" + str + "\" not found");
	}

}
