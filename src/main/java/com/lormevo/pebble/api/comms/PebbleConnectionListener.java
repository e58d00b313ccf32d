package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.PebbleApiException;

/**
 * Interface for listening of the Pebble unit connecting and disconnecting to the application.
 * 
 */
public interface PebbleConnectionListener {

	/**
	 * Only the connect notification may throw PebbleApiException; disconnect cannot.
	 */
	public void notifyPebbleConnected() throws PebbleApiException;
	public void notifyPebbleDisconnected();
}
