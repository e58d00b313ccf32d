/*
 * Command contract adding one accessor that returns a digest as bytes.
 */
package com.lormevo.pebble.commands;

import com.lormevo.pebble.command.Command;

public interface TestDataExchangeDigestCommand extends Command {
	public byte[] getDigest();
}
