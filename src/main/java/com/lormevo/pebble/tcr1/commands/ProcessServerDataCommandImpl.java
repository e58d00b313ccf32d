/*
 * Forwards encrypted server data as TCR1 command 9, not flagged as supervisor; getPayloadData
 * returns the cloned bytes for getBytes to frame, and the keep-alive type is DEFAULT_OUT_OF_TX.
 */
package com.lormevo.pebble.tcr1.commands;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.ProcessServerDataCommand;

/**
 * 
 * Implementation of the TCR1 ProcessServerDataCommand.
 * 
 *
 */
class ProcessServerDataCommandImpl extends BaseTcr1Command implements ProcessServerDataCommand {

	/**The command ID.*/
	public final static short ProcessServerDataCmdId = 9;

	private final byte[] encryptedData;
	
	/**
	 * A null argument throws NullPointerException at the clone call.
	 */
	ProcessServerDataCommandImpl(byte[] encryptedData) {
		super(ProcessServerDataCmdId,true);
		this.encryptedData = encryptedData.clone();
	}

	public byte[] getPayloadData() {
		return this.encryptedData;
	}

	public KeepAliveType getKeepAliveType() {
		return KeepAliveType.DEFAULT_OUT_OF_TX;
	}
}
