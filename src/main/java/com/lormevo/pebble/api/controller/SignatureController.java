/*
 * Signature capture contract: the app submits bytes, then reads back the raw bytes and a separate
 * getSignature value that can be cancelled.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.process.CancellationException;

/**
 * Controller for signature capture.
 */
public interface SignatureController extends Controller {
    String getCardLast4Digits();
    void submit(byte[] signature);
    byte[] getRawSignature();
    byte[] getSignature() throws CancellationException;
}
