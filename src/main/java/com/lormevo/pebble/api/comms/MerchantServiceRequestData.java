/*
 * Request payload that adds one Merchant bean to the common ServiceRequestData fields; the
 * merchant stays null until setMerchantInformation is called.
 */
package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.comms.bean.Merchant;

/**
 * All merchant service request data.
 * 
 */
public class MerchantServiceRequestData extends ServiceRequestData {

	/** The serial version UID. */
	private static final long serialVersionUID = 1L;

	private Merchant merchantInformation;

	public Merchant getMerchantInformation() {
		return merchantInformation;
	}

	public void setMerchantInformation(Merchant merchantInformation) {
		this.merchantInformation = merchantInformation;
	}
}
