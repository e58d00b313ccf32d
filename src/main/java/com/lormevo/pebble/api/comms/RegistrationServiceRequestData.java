/*
 * Request payload for unit registration, marked as a JAXB XML root element, carrying the merchant
 * number, the registration PIN and optional supervisor name, salted PIN hash and salt. It declares
 * its own merchantNumber field and overrides the ServiceRequestData accessors to use it, so reads
 * and writes through either type go to this class's field.
 */
package com.lormevo.pebble.api.comms;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Registration service request data.
 * 
 */
@XmlRootElement
public class RegistrationServiceRequestData extends ServiceRequestData {

	/** The serial version UID. */
	private static final long serialVersionUID = 1L;

	private String merchantNumber;
	private String supervisorName;
	/**
	 * Holds the PIN already hashed with supervisorSalt by the caller; the plain PIN is not stored
	 * in this object.
	 */
	private String encryptedSupervisorPin;
	private String supervisorSalt;
	private String registrationPin;
	
	public RegistrationServiceRequestData() {
		
	}
	
	@Override
	public String getMerchantNumber() {
		return merchantNumber;
	}
	@Override
	public void setMerchantNumber(String merchantNumber) {
		this.merchantNumber = merchantNumber;
	}
	public String getSupervisorName() {
		return supervisorName;
	}
	public void setSupervisorName(String supervisorName) {
		this.supervisorName = supervisorName;
	}
	public String getEncryptedSupervisorPin() {
		return encryptedSupervisorPin;
	}
	public void setEncryptedSupervisorPin(String encryptedSupervisorPin) {
		this.encryptedSupervisorPin = encryptedSupervisorPin;
	}
	public String getSupervisorSalt() {
		return supervisorSalt;
	}
	public void setSupervisorSalt(String supervisorSalt) {
		this.supervisorSalt = supervisorSalt;
	}

	/**
	 * Sets the registrationPin value.
	 * 
	 * @param registrationPin is the registrationPin to set.
	 */
	public void setRegistrationPin(String registrationPin) {
		this.registrationPin = registrationPin;
	}

	/**
	 * Gets the registrationPin value.
	 * 
	 * @return the registrationPin
	 */
	public String getRegistrationPin() {
		return registrationPin;
	}
}
