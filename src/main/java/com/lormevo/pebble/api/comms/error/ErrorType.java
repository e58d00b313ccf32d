/*
 * Lists the fixed error kinds the server side can report, each pairing an ErrorDomain with a
 * numeric code and a fixed English description. The constants are grouped by domain, but the codes
 * are neither unique to a range nor in order, and nothing here looks an entry up by its code.
 * TwsError carries one of these, and ServerCommsException prints its name in messages.
 */
package com.lormevo.pebble.api.comms.error;

public enum ErrorType {
	
	// VALIDATION ERRORS
	VALIDATION_NOT_FOUND(ErrorDomain.TWS_VALIDATION, 1000, "Lookup not found"),
	VALIDATION_INVALID(ErrorDomain.TWS_VALIDATION, 1001, "Invalid value or condition occurred"),
	INVALID_CREDENTIALS(ErrorDomain.TWS_VALIDATION, 1002, "Invalid credentials entered"),
	/**
	 * Code 1009 sits among the 1000s out of numeric order. Codes 1003 to 1008 follow it in the
	 * list, so position does not track code.
	 */
	PEBBLE_LOGIN_MISMATCH(ErrorDomain.TWS_VALIDATION, 1009, "Pebble does not belong to merchant or user who is trying to use it"),
	REFUNDS_SUSPENDED(ErrorDomain.TWS_VALIDATION, 1003, "Unable to do refunds."),
	PEBBLE_NOT_REGISTERED(ErrorDomain.TWS_VALIDATION, 1004, "The pebble is not registered on this network."),
	PEBBLE_REGISTRATION_SUSPENDED(ErrorDomain.TWS_VALIDATION, 1005, "The pebble is suspended for registration on this network."),
	UNSUPPORTED_MOBILE_APP_VERSION(ErrorDomain.TWS_VALIDATION, 1006, "The mobile app version is not supported."),
	PEBBLE_NOT_ACTIVE(ErrorDomain.TWS_VALIDATION, 1007, "The payment pebble is suspended or deactivated."),
	INVALID_REGISTRATION_VERIFICATION(ErrorDomain.TWS_VALIDATION, 1008, "Incorrect registration verification."),

	// SERVICE VALIDATION ERRORS
	MISSING_HEADER(ErrorDomain.TWS_SERVICE, 2000, "Required header not present"),
	/**
	 * The constant name is spelled UNKOWN_MEDIA_TYPE, and since name() is printed by
	 * ServerCommsException.getMessage, renaming it would change those messages.
	 */
	UNKOWN_MEDIA_TYPE(ErrorDomain.TWS_SERVICE, 2001, "Required [content-type] header not present or unexpected type"),
	BAD_REQUEST(ErrorDomain.TWS_SERVICE, 2002, "The data sent could not be interpreted correctly."),
	SERVICE_INVALID_STATE(ErrorDomain.TWS_SERVICE, 2003, "The services has encountered an unexpected error."),
	MOBILE_APP_BLACKLISTED(ErrorDomain.TWS_SERVICE, 2004, "The mobile application has attempted too many registrations and is blacklisted"),
	TRANSACTION_TIMEOUT(ErrorDomain.TWS_SERVICE, 2005, "The transaction has timed out and was reversed."),
	DATA_AUTHENTICATION_FAILURE(ErrorDomain.TWS_SERVICE, 2006, "The encrypted data could not be decrypted for the provided terminal number."),
	PEBBLE_LOCKED_FLAT_BATTERY(ErrorDomain.TWS_SERVICE, 2007, "The pebble has been locked because the battery was flat."),

	// AUTHORISATION ERRORS
	UNAUTHORIZED(ErrorDomain.TWS_AUTHORISATION, 401, "No authorization token was provided. User needs to login"),
	SESSION_EXPIRED(ErrorDomain.TWS_AUTHORISATION, 402, "The provided session token is expired or was not found"),
	LOGIN_ATTEMPT_EXCEEDED(ErrorDomain.TWS_AUTHORISATION, 403, "Maximum login attempts has been exceeded"),
	AUTH_SESSION_ACTIVE(ErrorDomain.TWS_AUTHORISATION, 404, "A session already exisists for this authentication"),

	// SERVICE ERRORS
	MERCHANT_NOT_ENABLED(ErrorDomain.TWS_SERVICE, 2008, "The merchant is not enabled for the service"),
	GATEWAY_UNAVAILABLE(ErrorDomain.TWS_SERVICE, 2010, "The local gateway is unavailable."),

	// MERCHANT SPECIFIC ERRORS
	MERCHANT_ALREADY_REQUESTED_TRANSACTION_STATEMENT(ErrorDomain.TWS_SERVICE, 4003, "A statement has already been requested for merchant"),

	// UNKNOWN ERROR
	UNKNOWN(ErrorDomain.TWS_UNKNOWN, 9000, "An unknown system error has occurred.");

	private final ErrorDomain domain;

	/**
	 * Held as a boxed Integer, so two codes should be compared with equals rather than ==.
	 */
	private final Integer code;

	private final String description;

	private ErrorType(ErrorDomain domain, Integer code, String description) {
		this.domain = domain;
		this.code = code;
		this.description = description;
	}

	/**
	 * Shows only the code and description, not the domain. VALIDATION_INVALID, for example, prints
	 * "ErrorType[1001 (Invalid value or condition occurred)]".
	 */
	public String toString() {
		return "ErrorType[" + this.getCode() + " (" + this.getDescription() + ")]";
	}

	public ErrorDomain getDomain() {
		return domain;
	}

	public String getDescription() {
		return description;
	}

	public Integer getCode() {
		return code;
	}

	/**
	 * Delegates to the domain's string form, so any VALIDATION entry returns "tws:validation".
	 */
	public String getDomainName() {
		return getDomain().getName();
	}

}
