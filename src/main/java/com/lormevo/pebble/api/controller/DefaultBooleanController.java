/*
 * Answers a two-option prompt with a Boolean, with the prompt action fixed at SIMPLE and the type
 * at TEXT. submitTrue and submitFalse route through submit, and isTrue, isFalse and getBoolean all
 * read the stored value through getValue.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.process.CancellationException;

/**
 * Default Boolean implementation for display of 2 options.
 *
 * <table border="1">
 *      <tr><td valign="top">PromptAction</td><td valign="top">{@link com.lormevo.pebble.PromptAction#SIMPLE SIMPLE}</td></tr>
 * <tr><td valign="top">PromptType</td><td valign="top">{@link com.lormevo.pebble.PromptType#TEXT TEXT}</td></tr>
 * </table>
 */
public class DefaultBooleanController extends ValueController<Boolean> implements BooleanController, Controller {
    public DefaultBooleanController(StateManager stateManager) {
        super(stateManager, PromptAction.SIMPLE, PromptType.TEXT);
    }

    @Override
    public void submit(boolean entry) {
        submitValue(entry);
    }

    @Override
    public boolean getBoolean() throws CancellationException {
        // The Boolean from getValue is unboxed here, so a null value would throw
        // NullPointerException.
        return getValue();
    }

    @Override
    public void submitTrue() {
        submit(true);
    }

    @Override
    public void submitFalse() {
        submit(false);
    }

    @Override
    public boolean isTrue() throws CancellationException {
        return getBoolean();
    }

    @Override
    public boolean isFalse() throws CancellationException {
        // The negation of getBoolean, so it is true after submitFalse and false after submitTrue.
        return !getBoolean();
    }

    @Override
    public String toString() {
        return "BooleanController["+super.toString()+"]";
    }
}
