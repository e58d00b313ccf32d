/*
 * Prompt contract for one int: submit sets it, getInt reads it or throws CancellationException.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.process.CancellationException;

public interface IntController extends Controller {
    void submit(int value);
    int getInt() throws CancellationException;
}
