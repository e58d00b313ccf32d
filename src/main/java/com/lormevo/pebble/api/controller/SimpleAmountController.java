/*
 * Amount controller that passes its value straight through ValueController: submit stores one
 * Amount and getAmount returns it, so the two calls meet only in the inherited value field and
 * submission state.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.process.CancellationException;

/**
 * AmountController that only holds the amount for the API; nothing is sent to the device.
 */
public class SimpleAmountController extends ValueController<Amount> implements AmountController, Controller {

    public SimpleAmountController(StateManager stateManager) {
        super(stateManager, PromptAction.SIMPLE, PromptType.CURRENCY);
    }

    @Override
    public void submit(Amount amount) {
        // A second submit throws in checkState, so the first amount stays in place.
        submitValue(amount);
    }

    @Override
    public Amount getAmount() throws CancellationException {
        // A cancel before any submit surfaces here as CancellationException.
        return getValue();
    }

    @Override
    public String toString() {
        return "AmountController[" + super.toString() + "]";
    }
}
