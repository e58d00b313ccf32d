package com.lormevo.pebble.api.comms;

/**
 * Login request carrying the app PIN and the one-time password. Either may be null, since nothing
 * here checks them.
 */
public class UserLoginServiceRequestData extends ServiceRequestData {
	private static final long serialVersionUID = 1L;

	private String appPin;
	private String appOTP;
	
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
	
	/**
	 * @return the appOTP
	 */
	public String getAppOTP() {
		return appOTP;
	}

	/**
	 * @param appOTP the appOTP to set
	 */
	public void setAppOTP(String appOTP) {
		this.appOTP = appOTP;
	}
}
