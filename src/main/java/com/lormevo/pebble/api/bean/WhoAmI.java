package com.lormevo.pebble.api.bean;

import java.io.Serializable;

/**
 * Serializable device identity: serial and production numbers, with the merchant number and name.
 */
public interface WhoAmI extends Serializable {

	String getSerialNumber();

	String getProductionNumber();

	String getMerchantNumber();

	String getMerchantName();

}
