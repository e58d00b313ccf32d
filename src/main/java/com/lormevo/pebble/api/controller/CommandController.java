/*
 * Base for controllers whose submitted answer goes back to the Pebble as a command. process blocks
 * in waitForSubmission, then sends a process-answer command carrying the prompt code, the prompt
 * type code and the submitted bytes, or a plain get-prompt command when getValue is null. The
 * overridden waitForSubmission registers this controller as current again after the base wait
 * clears it, and process clears it in a finally block, so the controller stays current while its
 * command runs. Subclasses can hook invalidAnswer and widen isValidProcessResult.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.Prompt;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.process.CancellationException;
import com.lormevo.pebble.command.Command;
import com.lormevo.pebble.command.CommandResult;
import com.lormevo.pebble.command.CommandStatus;
import com.lormevo.pebble.commands.GetPromptCommand;

/**
 * Command controller provides controllers with a default implementation:
 *   <ul>
 *   <li>Sends a command to pebble on process</li>
 *   <li>Provides fast response time management</li>
 *   </ul>
 */
public abstract class CommandController extends ValueController<byte[]> implements Controller {
    /**
     * Passed to the get-prompt command that is sent again after an INVALID_ANSWER result; true
     * unless setFastResponseTime changes it.
     */
    private boolean fastResponseTime = true;
    protected CommandProcessor commandProcessor;
    protected Prompt prompt;

    protected CommandController(StateManager stateManager, CommandProcessor commandProcessor, Prompt prompt, PromptType promptType) {
        // The action is translated from the prompt through the command factory, whereas the other
        // constructor takes it from the GetPromptCommand.
        super(stateManager, stateManager.getCommandFactory().translate(prompt), promptType);
        this.commandProcessor = commandProcessor;
        this.prompt = prompt;
    }

    protected CommandController(StateManager stateManager, CommandProcessor commandProcessor, GetPromptCommand getPromptCommand) {
        super(stateManager, getPromptCommand);
        this.commandProcessor = commandProcessor;
        prompt = getPromptCommand.getPrompt();
    }

    /**
     * @param fastResponseTime used for the prompt command sent again after an invalid answer
     */
    public void setFastResponseTime(boolean fastResponseTime) {
        this.fastResponseTime = fastResponseTime;
    }

    /**
     * Waits for submission, otherwise if cancelled raises a CancellationException
     *
     * @throws CancellationException if cancelled
     */
    @Override
    public void waitForSubmission() throws CancellationException {
        super.waitForSubmission();
        stateManager.notifyCurrentController(this);
    }

    /**
     * Sends a command to pebble
     *
     * @throws CancellationException if cancelled
     */
    public void process() throws CancellationException {
        waitForSubmission();
        try {
            Command cmd;
            if (getValue() != null) {
                cmd = commandProcessor.getCommandFactory().createProcessAnswerCommand(prompt.getCode(), getPromptType().getCode(), getValue());
                executeAndProcess(cmd);
            } else {
                executeAndProcess(commandProcessor.getCommandFactory().createGetPromptCommand());
            }
        } finally {
            stateManager.notifyCurrentController(null);
        }
    }

    /**
     * Returns normally when the processor reports the command handled, when the result is valid or
     * PIN_RETRY, or when the status is TIMEOUT or CONFIGURATION; any other outcome throws
     * PebbleApiException.
     */
    private void executeAndProcess(Command cmd) {
        if (commandProcessor.executeAndProcess(cmd)) {
            return;
        }
        CommandResult result = cmd.getResult();
        if (isValidProcessResult(result)) {
            return;
        }
        // Each INVALID_ANSWER re-prompts and recurses, so the call returns only once a later
        // command ends in one of the accepted outcomes.
        if (CommandResult.INVALID_ANSWER.equals(result)) {
            invalidAnswer();
            cmd = commandProcessor.getCommandFactory().createGetPromptCommand(fastResponseTime);
            executeAndProcess(cmd);
            return;
        }
        if (CommandResult.PIN_RETRY.equals(result)) {
            return;
        }
        short status = cmd.getStatus();
        if (CommandStatus.TIMEOUT.is(status) || CommandStatus.CONFIGURATION.is(status)) {
            return;
        }
        throw new PebbleApiException("Failed to notify pebble that the action was completed.\nInvalid status (" + status + ") and/or result (" + result + ") on submitResponse");
    }

    protected void invalidAnswer() {
    }

    protected boolean isValidProcessResult(CommandResult result) {
        return CommandResult.SUCCESS.equals(result);
    }

    @Override
    public String toString() {
        return "CommandController[fastResponseTime=" + fastResponseTime + ";" + super.toString() + "]";
    }
}
