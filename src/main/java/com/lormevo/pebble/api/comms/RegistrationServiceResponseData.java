/*
 * Response payload from unit registration, marked as an XML root element, carrying the registered
 * merchant bean alongside the ServiceResponseData fields; the public no-argument constructor lets
 * JAXB create it.
 */
package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.comms.bean.Merchant;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Registration service response data.
 * 
 */
@XmlRootElement
public class RegistrationServiceResponseData extends ServiceResponseData {

	/** The serial version UID. */
	private static final long serialVersionUID = 1L;

	private Merchant merchantInformation;

	public RegistrationServiceResponseData() {
		
	}
	
	public Merchant getMerchantInformation() {
		return merchantInformation;
	}

	public void setMerchantInformation(Merchant merchantInformation) {
		this.merchantInformation = merchantInformation;
	}
}
