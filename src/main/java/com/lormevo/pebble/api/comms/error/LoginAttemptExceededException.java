/*
 * A ServerCommsException subtype whose constructors only forward to it, so callers can catch it on
 * its own. A TwsError passed in shapes getMessage.
 */
package com.lormevo.pebble.api.comms.error;

public class LoginAttemptExceededException extends ServerCommsException {

	public LoginAttemptExceededException() {
		super();
	}

	public LoginAttemptExceededException(String message) {
		super(message);
	}

	public LoginAttemptExceededException(TwsError error, String message) {
		super(error, message);
	}
}
