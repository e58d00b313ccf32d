package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.process.CancellationException;

/**
 * A PebbleApi controller used for displaying TEXT.
 * Suggest giving one line of text, eg a question/answer
 *<table border="1">
 *   <tr><td valign="top">PromptAction<td valign="top">{@link com.lormevo.pebble.PromptAction#SIMPLE SIMPLE}
 *<tr><td valign="top">PromptType<td valign="top">{@link com.lormevo.pebble.PromptType#TEXT TEXT}
 *</table>
 */
public interface BooleanController extends Controller {
    /** submit true */
    void submitTrue();

    /** submit false */
    void submitFalse();

    /** @return true if submitTrue was pressed */
    boolean isTrue() throws CancellationException;

    /** @return true if submitFalse was pressed */
    boolean isFalse() throws CancellationException;

    /**
     * Submits a value
     */
    void submit(boolean value);

    /**
     * Waits for a submission or otherwise throws a CancellationException
     *
     * @return boolean value submitted
     * @throws CancellationException if cancelled
     */
    boolean getBoolean() throws CancellationException;
}
