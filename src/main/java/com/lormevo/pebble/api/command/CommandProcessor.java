package com.lormevo.pebble.api.command;

import com.lormevo.pebble.CommandFactory;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.comms.PebbleComms;
import com.lormevo.pebble.api.comms.error.PebbleNotConnectedException;
import com.lormevo.pebble.command.Command;

/**
 * Sends commands to the Pebble and acts on their results for the current process.
 */
public interface CommandProcessor {

	/**
	 * @return the command factory for the connected Pebble's version
	 */
	CommandFactory getCommandFactory();

	/**
	 * Sends the command, with retries, until it has a result.
	 * 
	 * @return true if the command succeeded
	 */
	boolean execute(Command command) throws PebbleApiException, PebbleNotConnectedException;

	/**
	 * @param ignoreInvalidCommand
	 *            true to take an invalid-command result as an answer, not as an error
	 */
	boolean execute(Command command, boolean ignoreInvalidCommand)
			throws PebbleApiException, PebbleNotConnectedException;

	/**
	 * Executes the command and, when it succeeds, processes its status.
	 */
	boolean executeAndProcess(Command command) throws PebbleApiException, PebbleNotConnectedException;

	/**
	 * Acts on the status of a command that was executed.
	 */
	void process(Command command) throws PebbleApiException;

	boolean isConnected();

	/**
	 * Connects the Pebble comms again if they were lost.
	 */
	void reconnectComms();

	void setPebbleComms(PebbleComms pebbleComms);

	Command getLastPebbleCommand();

	/**
	 * @return milliseconds since the last command was sent to the Pebble
	 */
	long getPebbleIdleTime();

	void destroy() throws PebbleApiException;
}
