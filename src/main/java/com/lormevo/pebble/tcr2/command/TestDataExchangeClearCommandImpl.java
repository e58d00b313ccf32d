/*
 * Defines the TCR2 test data-exchange-clear command, which sends no arguments of its own and
 * reports a NOT_ALLOWED keep-alive type.
 */
package com.lormevo.pebble.tcr2.command;

import com.lormevo.pebble.KeepAliveType;
import com.lormevo.pebble.commands.TestDataExchangeClearCommand;
import com.lormevo.pebble.tcr2.test.api.Command;

/**
 * TCR2 specific implementation of the data exchange clear command.
 */
class TestDataExchangeClearCommandImpl extends BaseTcr2Command implements TestDataExchangeClearCommand {
	public static final short ID = Command.DATA_EXCHANGE_CLEAR.getValue();

	/**
	 * The ID comes from the test command enumeration in tcr2.test.api, not from the tcr2.api one.
	 */
	TestDataExchangeClearCommandImpl() {
		super(ID, false);
	}

	@Override
	public KeepAliveType getKeepAliveType() {
		return KeepAliveType.NOT_ALLOWED;
	}

}
