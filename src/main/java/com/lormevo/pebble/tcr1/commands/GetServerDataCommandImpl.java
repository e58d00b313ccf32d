/*
 * Implements the TCR1 command with ID 8, sent encrypted, whose setPayload stores the bytes
 * extracted from offset 0 as encryptedData for getEncryptedData to return; its keep-alive type is
 * GET_SERVER_DATA.
 */
package com.lormevo.pebble.tcr1.commands;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.GetServerDataCommand;
import com.lormevo.pebble.util.ByteUtil;

/**
 * 
 * Implementation of the TCR1 GetServerDataCommand.
 * 
 *
 */
class GetServerDataCommandImpl extends BaseTcr1Command implements GetServerDataCommand {

	/**The command ID.*/
	public final static short GetServerDataCmdId = 8;
	
	private byte[] encryptedData;

	GetServerDataCommandImpl() {
		super(GetServerDataCmdId,true);
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to it show up in later calls.
	 */
	public byte[] getEncryptedData() {
		return this.encryptedData;
	}

	@Override
	public KeepAliveType getKeepAliveType() {
		return KeepAliveType.GET_SERVER_DATA;
	}
	
	@Override
	public void setPayload(int length, byte[] data) {
		this.encryptedData = ByteUtil.extractBytesFromBuffer(data, 0, 0);
	}
}
