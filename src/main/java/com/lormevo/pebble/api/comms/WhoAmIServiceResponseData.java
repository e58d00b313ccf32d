/*
 * Carries the who-am-I answer as four independent string properties, two identifying the reader
 * and two its merchant, each with a plain getter and setter and no derived or checked value.
 */
package com.lormevo.pebble.api.comms;

/**
 * Who-am-I response: the reader's identity and the merchant it is registered to.
 */
public class WhoAmIServiceResponseData extends ServiceResponseData {

	private static final long serialVersionUID = 1L;

	/**
	 * serialNumber and productionNumber are stored separately; neither is computed from the other
	 * here.
	 */
	private String serialNumber;
	private String productionNumber;
	private String merchantNumber;
	private String merchantName;

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getProductionNumber() {
		return productionNumber;
	}

	public void setProductionNumber(String productionNumber) {
		this.productionNumber = productionNumber;
	}

	public String getMerchantNumber() {
		return merchantNumber;
	}

	public void setMerchantNumber(String merchantNumber) {
		this.merchantNumber = merchantNumber;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
}
