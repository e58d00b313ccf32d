/*
 * Holds a PIN of a given kind as a text value. submitPin trims it and stores it through the
 * inherited value mechanism, and getPin returns it through getValue, which declares
 * CancellationException.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.process.CancellationException;

public class DefaultPinController extends ValueController<String> implements
    PinController, Controller {

	private final PinController.Type pinType;

	public DefaultPinController(StateManager stateManager,
	    PinController.Type pinType) {
		super(stateManager, PromptAction.SIMPLE, PromptType.TEXT);
		this.pinType = pinType;
	}

	@Override
	public Type getType() {
		return pinType;
	}

	@Override
	public void submitPin(String value) {
		// A null value is passed on unchanged, so trim is never called on it.
		submitValue(value == null ? value : value.trim());
	}

	@Override
	public String getPin() throws CancellationException {
		return getValue();
	}
}
