/*
 * Forwards a generic callback to CardTransactionListener.actionTransactionOtherAmount with
 * params[0] cast to AmountController; an empty params array throws ArrayIndexOutOfBoundsException
 * before the listener is called.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionTransactionOtherAmount extends CallbackRunnable<CardTransactionListener> {
    public CallbackActionTransactionOtherAmount() {
        super("actionTransactionOtherAmount");
    }

    @Override
    public void action(
        CardTransactionListener object,
        Object... params
    ) {
        object.actionTransactionOtherAmount(
            (com.lormevo.pebble.api.controller.AmountController) params[0]
        );
    }
}
