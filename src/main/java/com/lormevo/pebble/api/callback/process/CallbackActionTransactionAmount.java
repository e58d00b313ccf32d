/*
 * Forwards a generic callback to CardTransactionListener.actionTransactionAmount with params[0]
 * cast to AmountController, the controller type also used for the other amount and confirm total
 * callbacks.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionTransactionAmount extends CallbackRunnable<CardTransactionListener> {
    public CallbackActionTransactionAmount() {
        super("actionTransactionAmount");
    }

    @Override
    public void action(
        CardTransactionListener object,
        Object... params
    ) {
        object.actionTransactionAmount(
            (com.lormevo.pebble.api.controller.AmountController) params[0]
        );
    }
}
