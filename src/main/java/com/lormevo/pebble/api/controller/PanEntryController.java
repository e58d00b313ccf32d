package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.PebbleApiException;

import java.util.List;
import java.util.Map;

/**
 * Controller for the PAN verification prompt: the digits at the required positions are
 * submitted, keyed by position.
 */
public interface PanEntryController extends Controller {
    int getPanLength();
    List<Integer> getRequiredPositions();
    void submitDigit(int position, int digit) throws PebbleApiException;
    void submitDigits(Map<Integer, Integer> digits) throws PebbleApiException;
}
