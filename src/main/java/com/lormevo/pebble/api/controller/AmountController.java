package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.process.CancellationException;

/**
 * A PebbleApi controller used for amount prompts
 */
public interface AmountController extends Controller {
    void submit(Amount amount);
    /**
     * In DefaultAmountController this blocks until submit or cancel, then throws
     * CancellationException if cancelled.
     */
    Amount getAmount() throws CancellationException;
 }
