/*
 * Collects PIN digits typed on a touch screen into a fixed 15-byte buffer, then answers the device
 * prompt with an entry source and a result code. submit sends a success code when at least one
 * digit was entered and a PIN bypass code when none was. process waits for that submission, hands
 * the buffer and its length to the current card transaction, and then runs the base processing.
 * The digits themselves are not part of the submitted value.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.process.CancellationException;
import com.lormevo.pebble.api.process.CardTransactionProcess;
import com.lormevo.pebble.commands.GetPromptCommand;
import com.lormevo.pebble.tcr2.api.PinEntryResult;
import com.lormevo.pebble.tcr2.api.PinEntrySource;

public class DefaultPinOnGlassPinEntryController extends CommandController implements PinOnGlassPinEntryController, Controller {

	private final byte[] pin = new byte[15];
	/**
	 * Number of valid digits at the start of pin; bytes beyond it are left over from earlier
	 * entries.
	 */
	private int length = 0;

	public DefaultPinOnGlassPinEntryController(StateManager stateManager, CommandProcessor commandProcessor, GetPromptCommand promptCommand) {

		super(stateManager, commandProcessor, promptCommand);
	}

	@Override
	public void submit() {
		if(length > 0) {
			submitValue(new byte[] {(byte) PinEntrySource.PIN_ON_GLASS.getValue(), (byte) PinEntryResult.SUCCESS.getValue()});
		} else {
			// send pin bypass
			submitValue(new byte[] {(byte) PinEntrySource.PIN_ON_GLASS.getValue(), (byte) PinEntryResult.PIN_BYPASS.getValue()});
		}
	}

	@Override
	public void process() {

		waitForSubmission();

		// Hand the entered PIN to the current card transaction
		if(length > 0) {
			com.lormevo.pebble.api.process.Process process = stateManager.getCurrentProcess();
			// Only a card transaction can receive the PIN, so any other process, or none at all,
			// cancels the controller.
			if(process == null || !CardTransactionProcess.class.isInstance(process)) {
				throw new CancellationException("Invalid process");
			}

			CardTransactionProcess cardTransactionProcess = CardTransactionProcess.class.cast(process);
			cardTransactionProcess.setPinOnGlassPin(pin, length);

		}
		super.process();
	}

	@Override
	public void enterPinDigit(int digit) {
		if(length < pin.length) {
			// Digits after the fifteenth are dropped without notice.
			pin[length++] = (byte) digit;
		}
	}

	@Override
	public int currentPinLength() {
		return length;
	}

	@Override
	public void correction() {
		if(length > 0) {
			length--;
		}
	}

	@Override
	public void clear() {
		// Resets only the count; the old digits stay in the buffer but lie beyond length.
		length = 0;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("PinOnGlassPinEntryController").append("[");
		sb.append(super.toString()).append("]");
		return sb.toString();
	}
}
