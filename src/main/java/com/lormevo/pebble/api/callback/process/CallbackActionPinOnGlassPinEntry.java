/*
 * Forwards a generic callback to CardTransactionListener.actionPinOnGlassPinEntry with params[0]
 * cast to PinOnGlassPinEntryController; an empty params array throws
 * ArrayIndexOutOfBoundsException before the listener is called.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionPinOnGlassPinEntry extends CallbackRunnable<CardTransactionListener> {
    public CallbackActionPinOnGlassPinEntry() {
        super("actionPinOnGlassPinEntry");
    }

    @Override
    public void action(
        CardTransactionListener object,
        Object... params
    ) {
        object.actionPinOnGlassPinEntry(
            (com.lormevo.pebble.api.controller.PinOnGlassPinEntryController) params[0]
        );
    }
}
