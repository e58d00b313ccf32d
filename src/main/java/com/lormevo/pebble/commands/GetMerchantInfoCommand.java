/*
 * Command contract adding merchant name and merchant number, both as strings.
 */
package com.lormevo.pebble.commands;

import com.lormevo.pebble.command.Command;

public interface GetMerchantInfoCommand extends Command {
	public String getMerchantName();

	public String getMerchantNumber();
}
