package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.commands.GetPromptCommand;

/**
 * Answers the device's in-transaction RECEIPT prompt. The receipt itself is handled after the
 * transaction, so the prompt is acknowledged with an empty answer.
 */
public class InTransactionReceiptController extends CommandController implements Controller {

	public InTransactionReceiptController(StateManager stateManager,
	    CommandProcessor commandProcessor, GetPromptCommand promptCommand) {
		super(stateManager, commandProcessor, promptCommand);
	}

	public void submit() {
		submitValue(new byte[0]);
	}

	@Override
	public String toString() {
		return "InTransactionReceiptController[" + super.toString() + "]";
	}
}
