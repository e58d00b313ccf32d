package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.command.Command;

/**
 * Notifiable command listener interface.
 * 
 */
public interface PebbleCommandListener {

	/**
	 * Command completed successfully.
	 * 
	 * @param command The command.
	 */
	public void successfulCommand(Command command);

	/**
	 * Command did not complete.
	 * 
	 * @param command The command.
	 */
	public void unsuccessfulCommand(Command command);

}
