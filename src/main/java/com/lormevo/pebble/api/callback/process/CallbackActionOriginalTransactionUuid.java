/*
 * Forwards a generic callback to OriginalTransactionListener.actionOriginalTransactionUuid with
 * params[0] cast to StringController, so the value arrives through a string controller rather than
 * as a java.util.UUID.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.OriginalTransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionOriginalTransactionUuid extends CallbackRunnable<OriginalTransactionListener> {
    public CallbackActionOriginalTransactionUuid() {
        super("actionOriginalTransactionUuid");
    }

    @Override
    public void action(
        OriginalTransactionListener object,
        Object... params
    ) {
        object.actionOriginalTransactionUuid(
            (com.lormevo.pebble.api.controller.StringController) params[0]
        );
    }
}
