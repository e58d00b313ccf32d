/*
 * Command contract adding one accessor that returns its data as bytes.
 */
package com.lormevo.pebble.commands;

import com.lormevo.pebble.command.Command;

public interface TestTornLogClearExpiredCommand extends Command {
	public byte[] getData();
}
