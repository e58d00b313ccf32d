/*
 * Immutable holder of a transaction type's value string, description and one-byte code; toString
 * returns the description.
 */
package com.lormevo.pebble.api.controller;

public class DefaultTransactionType implements TransactionType {

	private final String value;
	private final String description;
	private final byte code;

	public DefaultTransactionType(String value, String description,
	    byte code) {
		this.value = value;
		this.description = description;
		this.code = code;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public byte getCode() {
		return code;
	}

	@Override
	public String toString() {
		return getDescription();
	}
}
