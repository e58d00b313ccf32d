/*
 * Represents the TCR1 command with ID 17, sent encrypted, whose setPayload reads a serial number
 * and an auth code into a PebbleDetails that getPebbleDetails returns; framing and CRC come from
 * BaseTcr1Command.getBytes.
 */
package com.lormevo.pebble.tcr1.commands;

import com.lormevo.pebble.PebbleDetails;
import com.lormevo.pebble.commands.AbortTransactionCommand;
import com.lormevo.pebble.util.ByteUtil;

/**
 * 
 * Implementation of the TCR1 AbortTransaction command.
 * 
 *
 */
class AbortTransactionCommandImpl extends BaseTcr1Command implements AbortTransactionCommand {

	/**The command ID.*/
	public final static short AbortTransactionCmdId = 17;
	
	private PebbleDetails pebbleDetails;
	
	AbortTransactionCommandImpl() {
		super(AbortTransactionCmdId,true);
	}
	
	public PebbleDetails getPebbleDetails() {
		return this.pebbleDetails;
	}

	/**
	 * Acts only when data is non-null and length is at least 40: bytes 0-7 are the serial number
	 * and bytes 8-39 the auth code, so a length of 39 leaves pebbleDetails unchanged, or null if
	 * it was never set.
	 */
	@Override
	public void setPayload(int length, byte[] data) {
		// 8 bytes serial number followed by 32 bytes auth code
		if (data != null && length >= 40) {
			byte[] serialNumber = ByteUtil.extractBytesFromBuffer(data, 0, 8);
			byte[] authCode = ByteUtil.extractBytesFromBuffer(data, 8, 32);
			this.pebbleDetails = new PebbleDetails(serialNumber,authCode);
		}
	}

}
