/*
 * Immutable WhoAmI value holding the device serial and production numbers with the merchant number
 * and name. Values are stored exactly as given, nulls included.
 */
package com.lormevo.pebble.api.bean;

public class DefaultWhoAmI implements WhoAmI {

	private final String serialNumber, productionNumber;
	private final String merchantNumber, merchantName;

	public DefaultWhoAmI(String serialNumber, String productionNumber, String merchantNumber, String merchantName) {
		this.serialNumber = serialNumber;
		this.productionNumber = productionNumber;
		this.merchantNumber = merchantNumber;
		this.merchantName = merchantName;
	}

	@Override
	public String getSerialNumber() {
		return serialNumber;
	}

	@Override
	public String getProductionNumber() {
		return productionNumber;
	}

	@Override
	public String getMerchantNumber() {
		return merchantNumber;
	}

	@Override
	public String getMerchantName() {
		return merchantName;
	}

	@Override
	public String toString() {
		// Prints all four fields, with nulls shown as "null". The prefix is WhoAmI rather than the
		// class name.
		return "WhoAmI[" + "serialNumber=" + serialNumber + ";productionNumber=" + productionNumber + ";merchantNumber=" + merchantNumber + ";merchantName=" + merchantName + "]";
	}

}
