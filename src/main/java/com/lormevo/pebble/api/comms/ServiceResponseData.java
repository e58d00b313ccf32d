/*
 * Base response body holding the server's error, warning and Base64 payload; subclasses such as
 * RegistrationVerificationServiceResponseData add their own fields.
 */
package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.comms.error.TwsError;
import com.lormevo.pebble.api.comms.error.TwsWarning;
import com.lormevo.pebble.api.util.Base64;

import java.io.Serializable;

public class ServiceResponseData implements Serializable {

	private TwsError error;
	private TwsWarning warning;
	private String base64EncryptedData;

	public TwsError getError() {
		return error;
	}

	public void setError(TwsError error) {
		this.error = error;
	}

	public TwsWarning getWarning() {
		return warning;
	}

	public void setWarning(TwsWarning warning) {
		this.warning = warning;
	}

	public String getBase64EncryptedData() {
		return base64EncryptedData;
	}

	public void setBase64EncryptedData(String responseData) {
		this.base64EncryptedData = responseData;
	}

	/**
	 * Returns null for a missing or empty payload instead of decoding, so callers must check for
	 * null. Otherwise it decodes with the URL decoder that matches the request-side encoder.
	 */
	public byte[] getEncyptedDataResponse() {
		if (getBase64EncryptedData() != null && !"".equals(getBase64EncryptedData())) {
			return Base64.getUrlDecoder().decode(getBase64EncryptedData());
		}
		return null;
	}

	@Override
	public String toString() {
		// Includes the full Base64 payload text alongside the error and warning.
		return "ServiceResponseData [base64EncryptedData=" + base64EncryptedData + ",error=" + error + ",warning=" + warning + "]";
	}

}
