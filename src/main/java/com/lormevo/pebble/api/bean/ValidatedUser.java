/*
 * Validated user with an expiry check and an early expiry warning.
 */
package com.lormevo.pebble.api.bean;

public interface ValidatedUser {

	boolean hasExpired();

	boolean willExpiredSoon();

}
