package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.TcrVersion;
import com.lormevo.pebble.api.process.CancellationException;

public interface TcrVersionController extends Controller {
    void submit(TcrVersion version);
    /**
     * Submits null, for a device whose version could not be told.
     */
    void submitUnknown();
    TcrVersion getTcrVersion() throws CancellationException;
}
