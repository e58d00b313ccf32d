package com.lormevo.pebble.api.comms;

/**
 * Carries only the app PIN to validate, with no one-time password.
 */
public class UserLoginValidationServiceRequestData extends ServiceRequestData {
	private static final long serialVersionUID = 1L;

	private String appPin;
	
	/**
	 * @return the appPin
	 */
	public String getAppPin() {
		return appPin;
	}

	/**
	 * @param appPin the appPin to set
	 */
	public void setAppPin(String appPin) {
		this.appPin = appPin;
	}
}
