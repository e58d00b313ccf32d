/*
 * Holds a validated user's username and PIN with a creation time fixed at construction, and treats
 * it as valid for 180000 ms.
 */
package com.lormevo.pebble.api.bean;

public class DefaultValidatedUser implements ValidatedUser {

	private final long creationTime = System.currentTimeMillis();

	private final String username;
	private final String pin;

	public DefaultValidatedUser(String username, String pin) {
		this.username = username;
		this.pin = pin;
	}

	@Override
	public boolean hasExpired() {
		long lifespan = System.currentTimeMillis() - creationTime;
		return lifespan > 180000L;
	}

	@Override
	public boolean willExpiredSoon() {
		// Adds a 500 ms margin. At 179600 ms old, hasExpired is false but this returns true.
		long lifespan = System.currentTimeMillis() - creationTime + 500L;
		return lifespan > 180000L;
	}
	
	public String getUsername() {
		return username;
	}
	
	public String getPin() {
		return pin;
	}

}
