package com.lormevo.pebble.api.comms;

/**
 * Carries only the one-time password to validate, with no PIN.
 */
public class UserOtpValidationServiceRequestData extends ServiceRequestData {
	private static final long serialVersionUID = 1L;

	private String appOTP;
	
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
