package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.process.CancellationException;
import com.lormevo.pebble.commands.GetPromptCommand;

/**
 * Base class for controllers that hold one submitted value.
 */
public abstract class ValueController<T> extends BaseController implements Controller {
    private T value;

    protected ValueController(StateManager stateManager, PromptAction action, PromptType type) {
        super(stateManager, action, type);
    }

    protected ValueController(StateManager stateManager, GetPromptCommand command) {
        super(stateManager, command);
    }

    /**
     * Stores the value and marks the controller submitted. The state is checked first, so a
     * second submit throws without replacing the value.
     */
    protected void submitValue(T value) {
        checkState();
        this.value = value;
        setSubmitted();
    }

    /**
     * Blocks until submit or cancel.
     *
     * @return the submitted value, which may be null
     * @throws CancellationException if cancelled
     */
    protected T getValue() throws CancellationException {
        waitForSubmission();
        return value;
    }

    @Override
    public String getSubmitValueAsString() {
        if (isCancelled()) {
            return "Cancelled";
        }
        return String.valueOf(getValue());
    }

    @Override
    public String toString() {
        return "ValueController[value=" + value + ";" + super.toString() + "]";
    }
}
