/*
 * Command contract adding one accessor that returns console data as bytes.
 */
package com.lormevo.pebble.commands;

import com.lormevo.pebble.command.Command;

public interface TestReadConsoleCommand extends Command {
	public byte[] getConsoleData();
}
