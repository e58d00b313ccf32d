package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.process.CancellationException;
import com.lormevo.pebble.commands.GetPromptCommand;

import java.util.List;

/**
 * Transaction type prompt. The options are the organisation's types matching the device's list;
 * the answer is the chosen type's one-byte code. Any type may be submitted, so a refund type can
 * be sent even when the device's list does not offer it.
 */
public class DefaultTransactionTypeController extends CommandController implements
    ListController<TransactionType>, Controller {

	private final List<TransactionType> types;
	private TransactionType selected;

	public DefaultTransactionTypeController(StateManager stateManager,
	    CommandProcessor commandProcessor, GetPromptCommand promptCommand,
	    List<TransactionType> types) {
		super(stateManager, commandProcessor, promptCommand);
		this.types = types;
	}

	@Override
	public List<TransactionType> getResponseList() {
		return types;
	}

	@Override
	public int size() {
		return types.size();
	}

	@Override
	public void submit(TransactionType type) {
		selected = type;
		// A null type submits a null value, which process() turns into a GetPrompt request.
		submitValue(type == null ? null : new byte[] { type.getCode() });
	}

	@Override
	public TransactionType getSelection() throws CancellationException {
		waitForSubmission();
		return selected;
	}

	@Override
	public String getSubmitValueAsString() {
		if (isCancelled())
			return "Cancelled";
		return String.valueOf(getSelection());
	}

	@Override
	public String toString() {
		return "TransactionTypeController[list=" + types + ";selected="
		    + selected + ";" + super.toString() + "]";
	}
}
