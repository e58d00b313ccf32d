/*
 * Defines an encrypted payload as its bytes, a CommandProcessor, and a destroy step that releases
 * it. Two shared constants give fixed implementations whose destroy does nothing.
 */
package com.lormevo.pebble.api.comms.bean;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.command.CommandProcessor;

/**
 * Holds the data which needs to be sent to the device
 *
 */
public interface EncryptedPebbleData {

	/**
	 * getBytes returns a new three-byte array on each call, and getCommandProcessor returns null.
	 */
	EncryptedPebbleData DUMMY = new EncryptedPebbleData() {

		@Override
		public byte[] getBytes() throws PebbleApiException {
			return new byte[] { 0x01, 0x02, 0x03 };
		}

		@Override
		public void destroy() {
			// Nothing to destroy
		}
		
		@Override
		public CommandProcessor getCommandProcessor() {
			return null;
		}
	};

	/**
	 * Both getBytes and getCommandProcessor return null, so callers must check before using either
	 * result.
	 */
	EncryptedPebbleData NULL = new EncryptedPebbleData() {

		@Override
		public void destroy() {
			// Nothing to destroy
		}

		@Override
		public byte[] getBytes() throws PebbleApiException {
			return null;
		}
		
		@Override
		public CommandProcessor getCommandProcessor() {
			return null;
		}
	};
	
	byte[] getBytes() throws PebbleApiException;

	void destroy();
	
	CommandProcessor getCommandProcessor();
}
