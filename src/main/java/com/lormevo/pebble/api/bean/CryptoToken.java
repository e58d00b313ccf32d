/*
 * Serializable token carrying a device serial number, firmware version and encrypted data string.
 */
package com.lormevo.pebble.api.bean;

import java.io.Serializable;

public interface CryptoToken extends Serializable{

	public String getSerialNumber();
	
	public String getFirmwareVersion();
	
	public String getEncryptedData();
	
}
