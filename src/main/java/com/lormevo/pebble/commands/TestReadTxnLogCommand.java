/*
 * Command contract adding one accessor that returns log data as bytes.
 */
package com.lormevo.pebble.commands;

import com.lormevo.pebble.command.Command;

public interface TestReadTxnLogCommand extends Command {
	public byte[] getLogData();
}
