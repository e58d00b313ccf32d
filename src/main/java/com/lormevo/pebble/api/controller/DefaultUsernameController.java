/*
 * Username prompt controller on ValueController: submitUsername trims the text and hands it to
 * submitValue, and getUsername returns what getValue yields or throws CancellationException.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.process.CancellationException;

/**
 * Collects a username. Surrounding whitespace is trimmed.
 */
public class DefaultUsernameController extends ValueController<String> implements
    UsernameController, Controller {

	/**
	 * Only used in toString; it does not change how the value is handled.
	 */
	private final UsernameController.Type type;

	public DefaultUsernameController(StateManager stateManager,
	    UsernameController.Type type) {
		super(stateManager, PromptAction.SIMPLE, PromptType.TEXT);
		this.type = type;
	}

	@Override
	public void submitUsername(String username) {
		// Null passes through as null; "  bob " becomes "bob", and all-space input becomes "".
		submitValue(username == null ? username : username.trim());
	}

	@Override
	public String getUsername() throws CancellationException {
		return getValue();
	}

	@Override
	public String toString() {
		return "UsernameController[type=" + type + ";" + super.toString() + "]";
	}
}
