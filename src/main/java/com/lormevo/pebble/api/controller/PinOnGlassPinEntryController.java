package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.process.CancellationException;

/**
 * Controller for PIN entry on the handset screen.
 */
public interface PinOnGlassPinEntryController extends Controller {
    void enterPinDigit(int digit);
    int currentPinLength();
    void correction();
    void clear();
    void submit();
    void process() throws CancellationException;
}
