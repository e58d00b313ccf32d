/*
 * Holds a PIN validation response with no fields of its own; isValidPin treats a null inherited
 * error as a valid PIN and is kept out of JSON.
 */
package com.lormevo.pebble.api.comms;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class UserLoginValidationServiceResponseData extends ServiceResponseData {
	private static final long serialVersionUID = 1L;
	
	public UserLoginValidationServiceResponseData() {
		
	}
	
	@Override
	public String toString() {
		return "UserLoginValidationServiceResponseData{"+super.toString()+"}";
	}
	
	@JsonIgnore
	public boolean isValidPin() {
		return getError()==null;
	}
}
