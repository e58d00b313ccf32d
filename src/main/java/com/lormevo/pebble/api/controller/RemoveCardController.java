/*
 * Remove-card prompt contract: the message to show, a manual and an automatic removal report, and
 * a process call that can be cancelled.
 */
package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.process.CancellationException;

/**
 * Controller for the remove-card prompt.
 */
public interface RemoveCardController extends Controller {
    String getMessage();
    void submitCardRemoved();
    void submitAutoCardRemove();
    void submitAutoCardRemove(AutoMessageListener listener);
    void process() throws CancellationException;
}
