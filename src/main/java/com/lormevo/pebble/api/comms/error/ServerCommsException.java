/*
 * Wraps a failure in server communication and can optionally carry a TwsError. Only the (TwsError,
 * String) constructor sets that error. When it is present, it drives getMessage, getErrorType and
 * getServerErrorReference.
 */
package com.lormevo.pebble.api.comms.error;

import com.lormevo.pebble.api.PebbleApiException;

public class ServerCommsException extends PebbleApiException {

	private TwsError error;

	public ServerCommsException() {
		super();
	}

	public ServerCommsException(String message) {
		super(message);
	}

	public ServerCommsException(String message, Throwable e) {
		super(message, e);
	}

	public ServerCommsException(Throwable e) {
		super(e);
	}

	public ServerCommsException(TwsError error, String message) {
		super(message);
		this.error = error;
	}

	/**
	 * With a TwsError attached, the message is built from the error alone, and the message string
	 * passed to the constructor is ignored. An example is "ServerRef: R1,  Error type :
	 * UNAUTHORIZED,  Message : ...".
	 */
	@Override
	public String getMessage() {
		if (this.getError() != null) {
			return "ServerRef: " + this.getError().getServerReference() + ",  Error type : "
					+ (this.getError().getErrorType() != null ? this.getError().getErrorType().name() : null)
					+ ",  Message : " + this.getError().getMessage();
		} else {
			return super.getMessage();
		}
	}

	public TwsError getError() {
		return error;
	}

	public ErrorType getErrorType() {
		if (error != null) {
			return error.getErrorType();
		}
		return null;
	}

	public String getServerErrorReference() {
		if (error != null) {
			return error.getServerReference();
		}
		return null;
	}
}
