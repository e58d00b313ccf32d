package com.lormevo.pebble.api.comms.error;

import java.io.Serializable;

/**
 * A warning the server attaches to a successful response, such as a deprecated resource.
 */
public class TwsWarning implements Serializable {

	private static final long serialVersionUID = 1L;

	private WarningType warningType;

	private String message;

	public WarningType getWarningType() {
		return warningType;
	}

	public void setWarningType(WarningType warningType) {
		this.warningType = warningType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String toString() {
		return "TwsWarning [warningType=" + warningType + ", message=" + message + "]";
	}
}
