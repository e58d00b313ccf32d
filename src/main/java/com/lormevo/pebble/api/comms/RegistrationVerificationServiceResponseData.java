/*
 * Carries the server's answer to a registration verification request. It holds the merchant
 * details, where the registration PIN was sent, whether a PIN check or none is needed, and whether
 * a supervisor is required. Error, warning and the encrypted payload come from
 * ServiceResponseData.
 */
package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.comms.bean.Merchant;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class RegistrationVerificationServiceResponseData extends ServiceResponseData {

	private static final long serialVersionUID = 1L;

	@XmlEnum
	public static enum VerificationType {
		/**
		 * Without XmlEnumValue, JAXB binds these constants by name, so renaming PIN or NONE
		 * changes the values read and written.
		 */
		PIN, NONE;
	}

	private Merchant merchantInformation;
	private String registrationPinDestination;
	private VerificationType verificationType;
	/**
	 * Boxed so an absent value stays null; unboxing it without a null check throws
	 * NullPointerException.
	 */
	private Boolean requireSupervisor;

	public Merchant getMerchantInformation() {
		return merchantInformation;
	}

	public void setMerchantInformation(Merchant merchantInformation) {
		this.merchantInformation = merchantInformation;
	}

	public String getRegistrationPinDestination() {
		return registrationPinDestination;
	}

	public void setRegistrationPinDestination(String registrationPinDestination) {
		this.registrationPinDestination = registrationPinDestination;
	}

	public VerificationType getVerificationType() {
		return verificationType;
	}

	public void setVerificationType(VerificationType verificationType) {
		this.verificationType = verificationType;
	}

	public Boolean getRequireSupervisor() {
		return requireSupervisor;
	}

	public void setRequireSupervisor(Boolean requireSupervisor) {
		this.requireSupervisor = requireSupervisor;
	}

}
