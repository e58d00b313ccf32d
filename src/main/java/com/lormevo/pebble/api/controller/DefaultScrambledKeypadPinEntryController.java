/*
 * Drives PIN entry on a device keypad with a scrambled layout. Each call encodes an action, the
 * current digit index and one data byte into a three-byte reply and submits it. The digit index
 * starts from the first payload byte of the prompt. It rises with each entered digit up to a limit
 * of 12 and falls with each correction down to 0. Only a PIN_RETRY result counts as a valid
 * process result.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.command.CommandResult;
import com.lormevo.pebble.commands.GetPromptCommand;

public class DefaultScrambledKeypadPinEntryController extends CommandController
    implements ScrambledKeypadPinEntryController, Controller {

	/**
	 * The numeric values are the action bytes sent as the first byte of each reply.
	 */
	private static enum Action {
		PIN_ENTRY_ACTION_ENTER_DIGIT(1), PIN_ENTRY_ACTION_SUBMIT(2), PIN_ENTRY_ACTION_CLEAR(
		    3), PIN_ENTRY_ACTION_RANDOMIZE(4);

		private final int value;

		private Action(int value) {
			this.value = value;
		}

		public byte getValue() {
			return (byte) value;
		}
	}

	/**
	 * volatile, so the index updated on the submitting thread is visible to getDigitIndex on other
	 * threads.
	 */
	private volatile int digitIndex;

	public DefaultScrambledKeypadPinEntryController(
	    StateManager stateManager, CommandProcessor commandProcessor,
	    GetPromptCommand promptCommand) {
		super(stateManager, commandProcessor, promptCommand);
		digitIndex = promptCommand.getPayload()[0];
	}

	@Override
	public void submitPinPosition(Position pinPosition) {
		submitPinPosition(pinPosition.getPosition());
	}

	@Override
	public void submitPinPosition(int pinPosition) {
		// The reply carries the index from before the increment. For example, with digitIndex 2,
		// entering position 7 sends {1, 2, 7} and then sets the index to 3.
		byte[] output = createResponse(Action.PIN_ENTRY_ACTION_ENTER_DIGIT,
		    (byte) pinPosition);
		digitIndex++;
		if (digitIndex > 12)
			digitIndex = 12;
		submitValue(output);
	}

	@Override
	public void submitPinCompleted() {
		byte[] output = createResponse(Action.PIN_ENTRY_ACTION_SUBMIT, (byte) 0);
		submitValue(output);
	}

	@Override
	public void submitRandomizeKeyPad() {
		byte[] output = createResponse(Action.PIN_ENTRY_ACTION_RANDOMIZE,
		    (byte) 0);
		submitValue(output);
	}

	@Override
	public void submitCorrection() {
		byte[] output = createResponse(Action.PIN_ENTRY_ACTION_CLEAR, (byte) 0);
		// The CLEAR reply also carries the index from before the change, which is then decremented
		// and kept at 0 or above.
		digitIndex--;
		if (digitIndex < 0)
			digitIndex = 0;
		submitValue(output);
	}

	@Override
	protected boolean isValidProcessResult(CommandResult result) {
		return CommandResult.PIN_RETRY.equals(result);
	}

	@Override
	public int getDigitIndex() {
		return digitIndex;
	}

	private byte[] createResponse(Action action, byte data) {
		return new byte[] { action.getValue(), (byte) digitIndex, data };
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("KeypadPinEntryController").append("[");
		sb.append("digitIndex=").append(digitIndex).append(";");
		sb.append(super.toString()).append("]");
		return sb.toString();
	}
}
