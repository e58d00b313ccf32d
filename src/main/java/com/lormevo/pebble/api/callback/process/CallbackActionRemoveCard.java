/*
 * Forwards a generic callback to CardTransactionListener.actionRemoveCard with params[0] cast to
 * RemoveCardController; a null first element is passed on to the listener as null.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionRemoveCard extends CallbackRunnable<CardTransactionListener> {
    public CallbackActionRemoveCard() {
        super("actionRemoveCard");
    }

    @Override
    public void action(
        CardTransactionListener object,
        Object... params
    ) {
        object.actionRemoveCard(
            (com.lormevo.pebble.api.controller.RemoveCardController) params[0]
        );
    }
}
