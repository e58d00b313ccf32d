package com.lormevo.pebble.api.process;

/**
 * Chosen per process type by the organisation. NONE makes validateUser return false.
 */
public enum ValidationType {
	/**
	 * No validation required
	 */
	NONE,

	/**
	 * Validate against the current user's PIN
	 */
	USER_PIN,

	/**
	 * User is requested to enter the supervisors PIN, validation must happen
	 * against supervisors PIN
	 */
	SUPERVISOR_PIN,

	/**
	 * User is requested to enter the supervisors Username and PIN, validation
	 * must happen through the Username and PIN.
	 */
	SUPERVISOR_USERNAME_AND_PIN
}
