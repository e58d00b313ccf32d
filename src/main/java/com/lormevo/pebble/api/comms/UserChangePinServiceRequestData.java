/*
 * Holds the current and new PIN of a change-PIN request as two plain string properties set by the
 * caller; this class does no hashing or checking of its own.
 */
package com.lormevo.pebble.api.comms;

/**
 * Change pin request. Both pins are sent hashed.
 */
public class UserChangePinServiceRequestData extends ServiceRequestData {

	private static final long serialVersionUID = 1L;

	private String currentPin;
	private String newPin;

	public String getCurrentPin() {
		return currentPin;
	}

	public void setCurrentPin(String currentPin) {
		this.currentPin = currentPin;
	}

	public String getNewPin() {
		return newPin;
	}

	public void setNewPin(String newPin) {
		this.newPin = newPin;
	}
}
