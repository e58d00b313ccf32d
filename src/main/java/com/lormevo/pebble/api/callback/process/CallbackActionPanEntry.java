/*
 * Forwards a generic callback to CardTransactionListener.actionPanEntry with params[0] cast to
 * PanEntryController; any other first element throws ClassCastException before the listener runs.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionPanEntry extends CallbackRunnable<CardTransactionListener> {
    public CallbackActionPanEntry() {
        super("actionPanEntry");
    }

    @Override
    public void action(
        CardTransactionListener object,
        Object... params
    ) {
        object.actionPanEntry(
            (com.lormevo.pebble.api.controller.PanEntryController) params[0]
        );
    }
}
