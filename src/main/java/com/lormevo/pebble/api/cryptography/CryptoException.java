package com.lormevo.pebble.api.cryptography;

/**
 * CryptoException class is used to wrap exceptions thrown be the crypto agent.
 *
 */
public class CryptoException extends RuntimeException {

	/**
	 * CryptoException extends RuntimeException, so it is unchecked and the throws clauses do not
	 * force callers to catch it. This constant keeps serialized forms compatible.
	 */
	static final long serialVersionUID = -355468798564523L;

	/**
	 * Instantiates a new exception with a generic message.
	 */
	public CryptoException() {
		super();
	}

	/**
	 * Instantiates a new exception.
	 *
	 * @param msg the message
	 */
	public CryptoException(final String msg) {
		super(msg);
	}

	/**
	 * Instantiates a new exception.
	 *
	 * @param message optional message
	 * @param cause original cause
	 */
	public CryptoException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Instantiates a new exception.
	 *
	 * @param cause original cause
	 */
	public CryptoException(final Throwable cause) {
		super(cause);
	}

}
