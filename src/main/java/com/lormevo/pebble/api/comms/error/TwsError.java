/*
 * Carries one server-reported error: its ErrorType, a description, a message and a server
 * reference. The no-argument constructor and the setters allow the fields to be filled in one by
 * one, and the class is Serializable.
 */
package com.lormevo.pebble.api.comms.error;

import java.io.Serializable;

public class TwsError implements Serializable {

	private static final long serialVersionUID = 1L;

	private ErrorType errorType;

	private String errorTypeDescription;

	private String message;

	private String serverReference;

	public TwsError() {
	}

	/**
	 * errorType must be non-null, because its description is read at once. The description is
	 * copied, so a later setErrorType call leaves it unchanged.
	 */
	public TwsError(ErrorType errorType, String message, String serverReference) {
		this.errorType = errorType;
		this.errorTypeDescription = errorType.getDescription();
		this.message = message;
		this.serverReference = serverReference;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

	public String getErrorTypeDesc() {
		return errorTypeDescription;
	}

	public String getMessage() {
		return message;
	}

	public String getServerReference() {
		return serverReference;
	}

	public void setServerReference(String serverReference) {
		this.serverReference = serverReference;
	}

	public void setErrorType(ErrorType errorType) {
		this.errorType = errorType;
	}

	public void setErrorTypeDescription(String errorTypeDescription) {
		this.errorTypeDescription = errorTypeDescription;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String toString() {
		return "TwsError [errorType=" + errorType
				+ ", description=" + errorTypeDescription
				+ ", message=" + message
				+ ", serverReference=" + serverReference
				+ "]";
	}

}
