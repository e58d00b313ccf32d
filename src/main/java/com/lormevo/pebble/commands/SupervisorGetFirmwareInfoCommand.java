/*
 * Command contract adding version and build date as strings, build number and CRC32 as longs.
 */
package com.lormevo.pebble.commands;

import com.lormevo.pebble.command.Command;

public interface SupervisorGetFirmwareInfoCommand extends Command {
	public String getVersion();

	public String getBuildDate();

	public long getBuildNumber();

	public long getCRC32();
}
