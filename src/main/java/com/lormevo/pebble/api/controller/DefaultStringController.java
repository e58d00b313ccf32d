/*
 * Holds one free-text value. submit trims it and stores it through the inherited value mechanism,
 * and getString returns it through getValue.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.process.CancellationException;

public class DefaultStringController extends ValueController<String> implements StringController, Controller {

	public DefaultStringController(StateManager stateManager) {
		super(stateManager, PromptAction.SIMPLE, PromptType.TEXT);
	}

	@Override
	public void submit(String value) {
		// Null is passed on unchanged, so trim is never called on it. For example, "  ab " is
		// stored as "ab".
		submitValue(value == null ? value : value.trim());
	}

	@Override
	public String getString() throws CancellationException {
		return getValue();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("StringController").append("[");
		sb.append(super.toString()).append("]");
		return sb.toString();
	}
}
