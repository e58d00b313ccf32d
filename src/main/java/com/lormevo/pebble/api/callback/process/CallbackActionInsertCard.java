/*
 * Forwards a generic callback to CardTransactionListener.actionInsertCard with params[0] cast to
 * InsertCardController; a first element of another type throws ClassCastException before the
 * listener runs.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionInsertCard extends CallbackRunnable<CardTransactionListener> {
    public CallbackActionInsertCard() {
        super("actionInsertCard");
    }

    @Override
    public void action(
        CardTransactionListener object,
        Object... params
    ) {
        object.actionInsertCard(
            (com.lormevo.pebble.api.controller.InsertCardController) params[0]
        );
    }
}
