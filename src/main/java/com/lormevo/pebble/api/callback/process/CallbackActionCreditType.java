/*
 * Forwards a generic callback to CardTransactionListener.actionCreditType with params[0] cast to
 * ListController; a null listener argument throws NullPointerException when the method is called
 * on it.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionCreditType extends CallbackRunnable<CardTransactionListener> {
    public CallbackActionCreditType() {
        super("actionCreditType");
    }

    @Override
    public void action(
        CardTransactionListener object,
        Object... params
    ) {
        object.actionCreditType(
            (com.lormevo.pebble.api.controller.ListController) params[0]
        );
    }
}
