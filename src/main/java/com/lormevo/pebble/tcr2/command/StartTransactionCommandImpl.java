/*
 * Builds the TCR2 start-transaction request, whose payload is the BCD-encoded date, then the BCD
 * time, then the answer bytes.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.StartTransactionCommand;
import com.lormevo.pebble.tcr2.api.Command;
import com.lormevo.pebble.util.BCDUtil;
import com.lormevo.pebble.util.ByteUtil;

import java.util.Calendar;

/**
 * TCR2 specific implementation of the StartTransaction command.
 */
class StartTransactionCommandImpl extends BaseTcr2Command implements StartTransactionCommand {
	/** Command code id */
	public static final short StartTransactionCmdId = Command.START_TRANSACTION.getValue();

	// Arguments
	private final byte[] answers;
	private final Calendar dateTime;

	/**
	 * Constructor
	 */
	StartTransactionCommandImpl(byte[] answers, Calendar dateTime) {
		super(StartTransactionCmdId, false);
		// The array is cloned so that later changes to the caller's array do not alter the
		// payload; null becomes an empty array, which leaves only the date and time.
		this.answers = (answers == null) ? new byte[0] : answers.clone();
		this.dateTime = dateTime;
	}

	@Override
	public byte[] getPayloadData() {
		// dateTime is read here and not in the constructor, so changes made to the same Calendar
		// before sending appear in the payload.
		return ByteUtil.concatenate(BCDUtil.getBCDDate(dateTime), BCDUtil.getBCDTime(dateTime), answers);
	}


	@Override
	public KeepAliveType getKeepAliveType() {
		return KeepAliveType.NOT_ALLOWED;
	}
}
