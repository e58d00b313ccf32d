/*
 * Validated-user prompt controller on ValueController: submit and submitNone both feed
 * submitValue, and getValidatedUser reads the result back through getValue.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.bean.ValidatedUser;
import com.lormevo.pebble.api.process.CancellationException;

/**
 * Receives a user validated earlier, or null when there is none.
 */
public class DefaultValidatedUserController extends
    ValueController<ValidatedUser> implements ValidatedUserController, Controller {

	public DefaultValidatedUserController(StateManager stateManager) {
		super(stateManager, PromptAction.SIMPLE, PromptType.TEXT);
	}

	@Override
	public void submit(ValidatedUser validatedUser) {
		submitValue(validatedUser);
	}

	@Override
	public void submitNone() {
		// Has the same effect as submit(null), so a reader of getValidatedUser cannot tell the two
		// apart.
		submitValue(null);
	}

	@Override
	public ValidatedUser getValidatedUser() throws CancellationException {
		return getValue();
	}

	@Override
	public String toString() {
		return "ValidatedUserController[" + super.toString() + "]";
	}
}
