/*
 * Carries one encrypted firmware block as TCR1 command 0x41, flagged for supervisor delivery; the
 * block becomes the payload that getBytes frames, so a 100-byte block gets the length bytes 0x64
 * 0x00 ahead of it.
 */
package com.lormevo.pebble.tcr1.commands;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.ProcessFirmwareBlockCommand;

/**
 * 
 * Implementation of the TCR1 ProcessFirmwareBlockCommand.
 * 
 *
 */
class ProcessFirmwareBlockCommandImpl extends BaseTcr1Command implements ProcessFirmwareBlockCommand {

	/**The command ID.*/
	public final static short ProcessFirmwareBlockCmdId = 0x41;

	private final byte[] encryptedData;
	
	/**
	 * Clones the block so the caller may reuse its buffer; a null block throws
	 * NullPointerException.
	 */
	ProcessFirmwareBlockCommandImpl(byte[] encryptedData) {
		super(ProcessFirmwareBlockCmdId,true,true);
		this.encryptedData = encryptedData.clone();
	}

	public byte[] getPayloadData() {
		return this.encryptedData;
	}

	public KeepAliveType getKeepAliveType() {
		return KeepAliveType.NOT_ALLOWED;
	}
}
