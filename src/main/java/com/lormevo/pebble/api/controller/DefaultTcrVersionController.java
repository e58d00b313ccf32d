/*
 * Holds the TcrVersion the caller reports. submitUnknown stores null, which getTcrVersion then
 * returns through getValue, so callers must read null as an unknown version.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.process.CancellationException;

public class DefaultTcrVersionController extends
    ValueController<TcrVersion> implements TcrVersionController, Controller {

	public DefaultTcrVersionController(StateManager stateManager) {
		super(stateManager, PromptAction.SIMPLE, PromptType.TEXT);
	}

	@Override
	public void submit(TcrVersion version) {
		submitValue(version);
	}

	@Override
	public void submitUnknown() {
		// Null is the only marker of an unknown version, so a null passed to submit looks the
		// same.
		submitValue(null);
	}

	@Override
	public TcrVersion getTcrVersion() throws CancellationException {
		return getValue();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("TcrVersionController").append("[");
		sb.append(super.toString()).append("]");
		return sb.toString();
	}
}
