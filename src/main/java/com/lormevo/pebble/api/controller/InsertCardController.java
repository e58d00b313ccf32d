/*
 * Card-presentation prompt contract: the app checks which CardInterface kinds are active, shows
 * the message, then reports insertion or asks for automatic detection.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.process.CancellationException;

/**
 * Controller for the present-card prompt.
 */
public interface InsertCardController extends Controller {
    boolean isInterfaceActive(CardInterface cardInterface);
    String getMessage();
    void submitCardInserted();
    void submitAutoCardInsert();
    void submitAutoCardInsert(AutoMessageListener listener);
    void process() throws CancellationException;
}
