/*
 * Holds the criteria supplied for a transaction search. submit stores them unchanged through the
 * inherited value mechanism, and getTransactionSearchCriteria returns them through getValue, which
 * declares CancellationException.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.PromptAction;
import com.lormevo.pebble.PromptType;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.process.CancellationException;

public class DefaultTransactionSearchCriteriaController extends
    ValueController<TransactionSearchCriteria> implements
    TransactionSearchCriteriaController, Controller {

	public DefaultTransactionSearchCriteriaController(StateManager stateManager) {
		super(stateManager, PromptAction.SIMPLE, PromptType.TEXT);
	}

	@Override
	public void submit(TransactionSearchCriteria searchCriteria) {
		// Stored as given, null included; nothing here checks the criteria.
		submitValue(searchCriteria);
	}

	@Override
	public TransactionSearchCriteria getTransactionSearchCriteria()
	    throws CancellationException {
		return getValue();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("TransactionSearchCriteriaController").append("[");
		sb.append(super.toString()).append("]");
		return sb.toString();
	}
}
