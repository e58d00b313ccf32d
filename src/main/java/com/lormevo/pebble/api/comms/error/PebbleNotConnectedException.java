/*
 * Always carries one fixed message telling the caller to invoke pebbleApi.notifyPebbleConnected()
 * first.
 */
package com.lormevo.pebble.api.comms.error;

import com.lormevo.pebble.api.PebbleApiException;

public class PebbleNotConnectedException extends PebbleApiException {

	public PebbleNotConnectedException() {
		super("Pebble is not connected, please invoke " + "'" + "pebbleApi.notifyPebbleConnected()" + "'");
	}

}
