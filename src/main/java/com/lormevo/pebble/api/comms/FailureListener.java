package com.lormevo.pebble.api.comms;

/**
 * Told about comms-layer failures that the comms cannot resolve itself.
 */
public interface FailureListener {

	/**
	 * @param fatal
	 *            true if the connection cannot be used any more
	 * @param message
	 *            What failed
	 * @param error
	 *            The cause, may be null
	 */
	public void failure(boolean fatal, String message, Throwable error);

}
