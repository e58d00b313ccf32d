/*
 * Defines the TCR2 start-card-query command, which takes no arguments and reports a keep-alive
 * type of NOT_ALLOWED.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.StartCardQueryCommand;
import com.lormevo.pebble.tcr2.api.Command;

/**
 * TCR2 specific implementation of the StartCardQuery command.
 */
class StartCardQueryCommandImpl extends BaseTcr2Command implements StartCardQueryCommand {
	// Command Ids
	public static final short StartCardQueryCmdId = Command.START_CARD_QUERY.getValue();

	/**
	 * Constructor
	 */
	StartCardQueryCommandImpl() {
		super(StartCardQueryCmdId, false);
	}

	/**
	 * The result is constant and does not depend on any field of this class.
	 */
	@Override
	public KeepAliveType getKeepAliveType() {
		return KeepAliveType.NOT_ALLOWED;
	}

}
