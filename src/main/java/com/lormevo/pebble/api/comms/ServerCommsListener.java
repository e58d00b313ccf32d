package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.controller.Information;

import java.util.Date;

/**
 * Progress callbacks for server calls. Start, end and retry carry a message naming the call. The
 * retry delay comes as a Long in milliseconds inside the Information.
 */
public interface ServerCommsListener {

	/**
	 * Called when communication with the server starts
	 * 
	 * @param commsMessage
	 *            The call to the server
	 */
	public void notifyStartCommsWithServer(String commsMessage);

	/**
	 * Called when communication with the server ends
	 * 
	 * @param commsMessage
	 *            The call to the server
	 */
	public void notifyEndCommsWithServer(String commsMessage);

	/**
	 * Called when the server is retried
	 * 
	 * @param commsMessage
	 *            The call to the server
	 */
	public void notifyRetryCommsWithServer(String commsMessage);

	/**
	 * Server connection failed, will retry in {@link Long} milliseconds
	 * 
	 * @param informationMessage
	 */
	public void notifyHttpConnectionRetry(Information<Long> informationMessage);

	/**
	 * Server connection was successful, server date returned. PF should be able
	 * to compare this to the system date.
	 * 
	 * @param serverDate
	 *            The date of the server
	 */
	public void notifyServerDateTime(Date serverDate);

}
