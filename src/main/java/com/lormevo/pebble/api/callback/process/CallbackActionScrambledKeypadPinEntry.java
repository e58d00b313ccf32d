/*
 * Forwards a generic callback to CardTransactionListener.actionScrambledKeypadPinEntry with
 * params[0] cast to ScrambledKeypadPinEntryController; a controller of another PIN entry type
 * throws ClassCastException before the listener runs.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionScrambledKeypadPinEntry extends CallbackRunnable<CardTransactionListener> {
    public CallbackActionScrambledKeypadPinEntry() {
        super("actionScrambledKeypadPinEntry");
    }

    @Override
    public void action(
        CardTransactionListener object,
        Object... params
    ) {
        object.actionScrambledKeypadPinEntry(
            (com.lormevo.pebble.api.controller.ScrambledKeypadPinEntryController) params[0]
        );
    }
}
