/*
 * Starts a TCR1 transaction with command 0x10, unencrypted, sending a BCD date, a BCD time and any
 * preset answer bytes as one payload that getBytes frames.
 */
package com.lormevo.pebble.tcr1.commands;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.StartTransactionCommand;
import com.lormevo.pebble.util.BCDUtil;
import com.lormevo.pebble.util.ByteUtil;

import java.util.Calendar;

/**
 * 
 * Implementation of the TCR1 StartTransactionCommand.
 * 
 *
 */
final class StartTransactionCommandImpl extends BaseTcr1Command implements StartTransactionCommand {

	/**The command ID.*/
	public final static short StartTransactionCmdId = 0x10;
	
	private final byte[] answers;
	private final Calendar dateTime;
	
	/**
	 * A null answers array becomes an empty one, but dateTime is stored as given and only read
	 * when getPayloadData runs, so changing that Calendar afterwards changes the date and time
	 * sent.
	 */
	StartTransactionCommandImpl(byte[] answers,Calendar dateTime) {
		super(StartTransactionCmdId,false);
		this.answers = (answers == null ? new byte[0] : answers.clone());
		this.dateTime = dateTime;
	}

	@Override
	public byte[] getPayloadData() {
		return ByteUtil.concatenate(BCDUtil.getBCDDate(this.dateTime), BCDUtil.getBCDTime(this.dateTime) ,this.answers);
	}

	@Override
	public KeepAliveType getKeepAliveType() {
		return KeepAliveType.NOT_ALLOWED;
	}
	
}
