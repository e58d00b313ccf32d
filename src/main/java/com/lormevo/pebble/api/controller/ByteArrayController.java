package com.lormevo.pebble.api.controller;

import com.lormevo.pebble.api.process.CancellationException;

/**
 * A PebbleApi controller used for binary data.
 *<table border="1">
 *   <tr><td valign="top">PromptAction<td valign="top">{@link com.lormevo.pebble.PromptAction#SIMPLE SIMPLE}
 *<tr><td valign="top">PromptType<td valign="top">{@link com.lormevo.pebble.PromptType#BINARY BINARY}
 *</table>
 */
public interface ByteArrayController extends Controller {
    /**
     * Submits a value
     */
    void submit(byte[] data);

    /**
     * Waits for a submission or otherwise throws a CancellationException
     * @return byte[] value submitted
     * @throws CancellationException if cancelled
     */
    byte[] getBytes() throws CancellationException;
}
