/*
 * Marker interface extending Command with no further methods or constants.
 */
package com.lormevo.pebble.commands;

import com.lormevo.pebble.command.Command;

public interface SupervisorResetUsbWatchdogCommand extends Command {
}
