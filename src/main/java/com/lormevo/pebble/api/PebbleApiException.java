package com.lormevo.pebble.api;

/**
 * Thrown by the Pebble API. It extends RuntimeException, so the throws clauses across the API do
 * not force callers to catch it.
 */
public class PebbleApiException extends RuntimeException {

	static final long serialVersionUID = 1L;

	public PebbleApiException() {
		super();
	}

	public PebbleApiException(final String message) {
		super(message);
	}

	public PebbleApiException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public PebbleApiException(final Throwable cause) {
		super(cause);
	}

}
