/*
 * Forwards a generic callback to actionAccountType with params[0] cast to ListController; params
 * is declared as Object[] instead of varargs, which is the same parameter type, so the method
 * still overrides action.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionAccountType extends CallbackRunnable<CardTransactionListener> {
    public CallbackActionAccountType() {
        super("actionAccountType");
    }

    @Override
    public void action(
        CardTransactionListener object,
        Object[] params
    ) {
        object.actionAccountType(
            (com.lormevo.pebble.api.controller.ListController) params[0]
        );
    }
}
