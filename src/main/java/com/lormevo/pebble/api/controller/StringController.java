package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.process.CancellationException;

/**
 * A PebbleApi controller used for free text.
 *<table border="1">
 *   <tr><td valign="top">PromptAction<td valign="top">{@link com.lormevo.pebble.PromptAction#SIMPLE SIMPLE}
 *<tr><td valign="top">PromptType<td valign="top">{@link com.lormevo.pebble.PromptType#TEXT TEXT}
 *</table>
 */
public interface StringController extends Controller {
    /**
     * Submits a value
     */
    void submit(String value);

    /**
     * Waits for a submission or otherwise throws a CancellationException
     * @return String value submitted
     * @throws CancellationException if cancelled
     */
    String getString() throws CancellationException;
}
