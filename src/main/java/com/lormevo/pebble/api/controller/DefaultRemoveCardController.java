/*
 * Waits for the card to be taken out of the reader, either when the caller reports removal or by
 * polling the device. A manual report submits an empty value. submitAutoCardRemove instead sets an
 * auto flag that also ends waitForSubmission. process then polls GetPrompt every 500 ms while the
 * device shows the remove-card prompt, passing prompt text changes and insert or remove events to
 * an optional listener. Polling stops when the prompt changes or the configured timeout passes.
 * The controller then submits, processes the last command and clears the current controller.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.Prompt;
import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.process.CancellationException;
import com.lormevo.pebble.command.CommandResult;
import com.lormevo.pebble.command.CommandStatus;
import com.lormevo.pebble.commands.GetPromptCommand;
import com.lormevo.pebble.util.ByteUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class DefaultRemoveCardController extends CommandController implements
    RemoveCardController, Controller {

	private String autoMessage;
	private String notifiedMessage;
	private final Logger log = LogFactory.getLogger(getClass());
	/**
	 * Atomic, so a flag set by setAuto on the caller's thread is seen by the thread blocked in
	 * process.
	 */
	private final AtomicBoolean auto = new AtomicBoolean(false);
	private AutoMessageListener autoMessageListener;

	public DefaultRemoveCardController(StateManager stateManager,
	    CommandProcessor commandProcessor, GetPromptCommand promptCommand) {
		super(stateManager, commandProcessor, promptCommand);

		updatePayloadValues(promptCommand);
	}

	/**
	 * A zero prompt code or an untranslatable prompt clears both messages.
	 */
	private void updatePayloadValues(GetPromptCommand promptCommand) {
		if (promptCommand.getPromptCode() == 0) {
			autoMessage = notifiedMessage = null;
			return;
		}
		PromptAction pa = stateManager.getCommandFactory().translate(
		    promptCommand.getPrompt());
		if (pa == null) {
			autoMessage = notifiedMessage = null;
			return;
		}

		// Only REMOVE_CARD keeps its message. PRESENT_CARD and every other action reach the line
		// after the switch, which clears both fields.
		switch (pa) {
		case REMOVE_CARD:
			if (autoMessageListener != null)
				autoMessageListener.notifyRemoveCard();
			byte[] msgBytes = promptCommand.getPayload();
			String msg = ByteUtil.toString(msgBytes);
			// The listener is told only when the text changes. The message is stored whether or
			// not a listener is set.
			autoMessage = msg;
			if (autoMessageListener != null
			    && (notifiedMessage == null || !notifiedMessage.equals(msg))) {
				notifiedMessage = msg;
				autoMessageListener.notifyMessage(autoMessage);
			}
			return;

		case PRESENT_CARD:
			if (autoMessageListener != null)
				autoMessageListener.notifyInsertCard();
			break;
		}
		autoMessage = notifiedMessage = null;
	}

	@Override
	public String getMessage() {
		return autoMessage;
	}

	@Override
	public void submitCardRemoved() {
		submitValue((byte[]) null);
	}

	@Override
	public void submitAutoCardRemove() {
		setFastResponseTime(false);
		setAuto();
	}

	@Override
	public void submitAutoCardRemove(AutoMessageListener listener) {
		this.autoMessageListener = listener;
		submitAutoCardRemove();
	}

	private void setAuto() {
		checkState();
		// Sets the flag and calls notifyAll while holding lock, which wakes any thread waiting on
		// that monitor so it can recheck its condition.
		synchronized (lock) {
			log.log("Controller actioned for auto remove");
			auto.set(true);
			lock.notifyAll();
		}
	}

	@Override
	protected boolean waitForSubmissionCheck() {
		// Waiting continues only while the base condition holds and auto mode has not been
		// requested.
		return super.waitForSubmissionCheck() && !auto.get();
	}

	@Override
	public void process() throws CancellationException {
		waitForSubmission();
		if (auto.get())
			processAuto();
		else
			super.process();
	}

	private void processAuto() {
		try {
			// Defaults to 600000 ms when CardController.Timeout is not configured.
			final long deadline = System.currentTimeMillis()
			    + stateManager.getConfiguration().getLongProperty(
			        "CardController.Timeout", 600000L);
			final Prompt prmpt = stateManager.getCommandFactory().translate(
			    PromptAction.REMOVE_CARD);
			while (true) {
				if (isCancelled()) {
					log.log("Controller cancelled while waiting for auto remove");
					throw new CancellationException();
				}

				GetPromptCommand promptCommand = commandProcessor
				    .getCommandFactory().createGetPromptCommand(false);
				// If the command ran and a prompt is pending, polling continues only while that
				// prompt is the remove-card one. Otherwise it continues unless the result is
				// INVALID_COMMAND. For example, a pending present-card prompt ends the loop.
				if ((commandProcessor.execute(promptCommand, true)
				    && CommandStatus.PENDING_PROMPT.is(promptCommand.getStatus())) ? prmpt
				        .equals(promptCommand.getPrompt())
				        : CommandResult.INVALID_COMMAND != promptCommand.getResult()) {

					if (isCancelled()) {
						log.log("Controller cancelled while waiting for auto remove");
						throw new CancellationException();
					}

					updatePayloadValues(promptCommand);
					try {
						// An interrupt is swallowed, so it only cuts this one pause short.
						Thread.sleep(500);
					}
					catch (InterruptedException ex) {
					}
					// Once the deadline has passed, control falls through to the completion path
					// below.
					if (System.currentTimeMillis() < deadline)
						continue;
				}

				if (isCancelled()) {
					log.log("Controller cancelled while waiting for auto remove");
					throw new CancellationException();
				}

				updatePayloadValues(promptCommand);

				// A poll that ended with TIMEOUT status does not report the card as removed.
				if (autoMessageListener != null
				    && !CommandStatus.TIMEOUT.is(promptCommand.getStatus()))
					autoMessageListener.notifyCardRemoved();

				this.submitValue((byte[]) null);
				commandProcessor.process(promptCommand);
				break;
			}
		}
		finally {
			// Runs on every exit, including cancellation, so the state manager stops pointing at
			// this controller.
			stateManager.notifyCurrentController(null);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("RemoveCardController").append("[");
		sb.append(super.toString()).append("]");
		return sb.toString();
	}
}
