/*
 * Carries a supervisor name and a supervisor pin string on top of the inherited envelope fields;
 * this class stores both values as given and transforms neither.
 */
package com.lormevo.pebble.api.comms;

/**
 * Supervisor validation request: the supervisor name and the salted, hashed supervisor pin.
 */
public class SupervisorValidationServiceRequestData extends ServiceRequestData {

	private static final long serialVersionUID = 1L;

	private String supervisorName;
	private String encryptedSupervisorPin;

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
}
