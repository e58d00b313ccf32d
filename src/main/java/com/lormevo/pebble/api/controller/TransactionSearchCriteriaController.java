/*
 * Carries a TransactionSearchCriteria from the app; the getter may throw CancellationException
 * instead of returning it.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.process.CancellationException;

public interface TransactionSearchCriteriaController extends Controller {
    void submit(TransactionSearchCriteria searchCriteria);
    TransactionSearchCriteria getTransactionSearchCriteria() throws CancellationException;
}
