/*
 * Forwards a generic callback to CardTransactionListener.actionPinEntrySource with params[0] cast
 * to PinEntrySourceController; only the first element is read, and an empty array throws
 * ArrayIndexOutOfBoundsException.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionPinEntrySource extends CallbackRunnable<CardTransactionListener> {
    public CallbackActionPinEntrySource() {
        super("actionPinEntrySource");
    }

    @Override
    public void action(
        CardTransactionListener object,
        Object... params
    ) {
        object.actionPinEntrySource(
            (com.lormevo.pebble.api.controller.PinEntrySourceController) params[0]
        );
    }
}
