/*
 * Command contract adding one accessor that returns encrypted data as bytes.
 */
package com.lormevo.pebble.commands;

import com.lormevo.pebble.command.Command;

public interface GetServerDataCommand extends Command {
	public byte[] getEncryptedData();
}
