package com.lormevo.pebble.api;

import com.lormevo.pebble.api.controller.StringController;

/**
 * Events of a process that works on an earlier transaction.
 */
public interface OriginalTransactionListener {

	/**
	 * Request for the UUID of the original transaction.
	 * 
	 * @param controller
	 *            The {@link StringController} to submit the UUID through.
	 */
	void actionOriginalTransactionUuid(StringController controller);
}
