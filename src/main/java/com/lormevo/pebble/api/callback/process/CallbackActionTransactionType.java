/*
 * Forwards a callback to CardTransactionListener.actionTransactionType, which is also the name
 * given to the base class. The first parameter is cast to the ListController the listener answers,
 * and any other type throws ClassCastException.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionTransactionType extends CallbackRunnable<CardTransactionListener> {
    public CallbackActionTransactionType() {
        super("actionTransactionType");
    }

    @Override
    public void action(
        CardTransactionListener object,
        Object... params
    ) {
        object.actionTransactionType(
            (com.lormevo.pebble.api.controller.ListController) params[0]
        );
    }
}
