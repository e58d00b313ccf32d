package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.process.CancellationException;

/**
 * Collects a client identification number with its document type.
 */
public interface IdPassportController extends Controller {
    enum Type {ID, PASSPORT}
    void submit(Type type, String identification);
    String getIdentification() throws CancellationException;
    Type getType() throws CancellationException;
}
