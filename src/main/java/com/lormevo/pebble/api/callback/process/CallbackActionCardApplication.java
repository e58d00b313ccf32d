/*
 * Forwards a generic callback to CardTransactionListener.actionCardApplication with params[0] cast
 * to ListController, the same controller type used for the account type and credit type callbacks.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionCardApplication extends CallbackRunnable<CardTransactionListener> {
    public CallbackActionCardApplication() {
        super("actionCardApplication");
    }

    @Override
    public void action(
        CardTransactionListener object,
        Object... params
    ) {
        object.actionCardApplication(
            (com.lormevo.pebble.api.controller.ListController) params[0]
        );
    }
}
