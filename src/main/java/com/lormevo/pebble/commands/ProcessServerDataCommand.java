/*
 * Command subtype that declares nothing beyond the base Command contract.
 */
package com.lormevo.pebble.commands;

import com.lormevo.pebble.command.Command;

public interface ProcessServerDataCommand extends Command {
}
