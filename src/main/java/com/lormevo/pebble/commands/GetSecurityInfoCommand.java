/*
 * Command contract adding a SecurityMode value and a numeric security status.
 */
package com.lormevo.pebble.commands;

import com.lormevo.pebble.SecurityMode;
import com.lormevo.pebble.command.Command;

public interface GetSecurityInfoCommand extends Command {
	public SecurityMode getSecurityMode();

	public int getSecurityStatus();
}
