/*
 * Immutable CryptoToken built from device details and raw encrypted bytes.
 */
package com.lormevo.pebble.api.bean;

import com.lormevo.pebble.PebbleDetails;
import com.lormevo.pebble.api.util.Base64;

public class DefaultCryptoToken implements CryptoToken {

	private final String serialNumber, firmwareVersion, encryptedData;
	
	/**
	 * The serial number and firmware version are read once here. The bytes are kept only as text
	 * from the Base64 utility's URL encoder.
	 */
	public DefaultCryptoToken(PebbleDetails details, byte[] encryptedData) {
		this.serialNumber = details.getSerialNumber();
		this.firmwareVersion = details.getFirmwareVersion();
		this.encryptedData = Base64.getUrlEncoder().encodeToString(encryptedData);
	}
	
	@Override
	public String getSerialNumber() {
		return serialNumber;
	}

	@Override
	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	@Override
	public String getEncryptedData() {
		return encryptedData;
	}

}
