/*
 * Exception for a cancelled process; the card processes here catch it to log and rethrow it, or to
 * reverse the transaction.
 */
package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.PebbleApiException;

public class CancellationException extends PebbleApiException {
    public CancellationException() {
    }

    public CancellationException(String string) {
        super(string);
    }

}
