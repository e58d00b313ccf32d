/*
 * Command contract defining two charge-mode values: 1 for high current, 2 for low.
 */
package com.lormevo.pebble.commands;

import com.lormevo.pebble.command.Command;

public interface SupervisorSetChargeModeCommand extends Command {
	public short CHARGE_MODE_HIGH_CURRENT = 1;
	public short CHARGE_MODE_LOW_CURRENT = 2;
}
