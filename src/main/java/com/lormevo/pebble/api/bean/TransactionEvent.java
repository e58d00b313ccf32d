package com.lormevo.pebble.api.bean;

import java.util.Date;

/**
 * Defines an event occurring on the POS terminal.
 */
public interface TransactionEvent extends Comparable<TransactionEvent> {

	/**
	 * DefaultTransactionEvent orders events by this timestamp alone in compareTo.
	 */
	Date getDateTime();

	String getName();

	/**
	 * @return Some details of the event.
	 */
	String getDescription();

	/**
	 * @return Whether this event should be sent to the server even if the
	 *         transaction's metadata has not changed.
	 */
	boolean sendAlways();

}
