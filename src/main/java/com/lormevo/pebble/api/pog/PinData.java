/*
 * Immutable holder of the two strings, KSN and encrypted PIN, that PinOnGlass.processPin returns;
 * both are set once in the constructor.
 */
package com.lormevo.pebble.api.pog;

public class PinData {

	private final String base64DukptKsn;
	private final String base64DukptEncryptedPin;

	public PinData(String base64DukptKsn, String base64DukptEncryptedPin) {
		this.base64DukptKsn = base64DukptKsn;
		this.base64DukptEncryptedPin = base64DukptEncryptedPin;
	}

	public String getBase64DukptKsn() {
		return base64DukptKsn;
	}

	public String getBase64DukptEncryptedPin() {
		return base64DukptEncryptedPin;
	}

}
