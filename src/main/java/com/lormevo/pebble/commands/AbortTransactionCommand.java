/*
 * Command contract that adds one accessor returning a PebbleDetails value.
 */
package com.lormevo.pebble.commands;

import com.lormevo.pebble.PebbleDetails;
import com.lormevo.pebble.command.Command;

public interface AbortTransactionCommand extends Command {
    public PebbleDetails getPebbleDetails();
}
