/*
 * Serializable handset identifiers: IMEI, SIM card number, and battery and back-cover serial
 * numbers.
 */
package com.lormevo.pebble.api.bean;

import java.io.Serializable;

public interface HandsetInformation extends Serializable {

	String getImei();

	String getSimCardNumber();

	String getBatterySerialNumber();

	String getBackCoverSerialNumber();

}
