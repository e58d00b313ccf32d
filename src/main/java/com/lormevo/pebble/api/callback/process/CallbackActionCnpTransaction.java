/*
 * Forwards a generic callback to CnpTransactionListener.actionCnpTransaction with params[0] cast
 * to CnpTransactionController; a first element of any other type throws ClassCastException before
 * the listener runs.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CnpTransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionCnpTransaction extends CallbackRunnable<CnpTransactionListener> {
    public CallbackActionCnpTransaction() {
        super("actionCnpTransaction");
    }

    @Override
    public void action(
        CnpTransactionListener object,
        Object... params
    ) {
        object.actionCnpTransaction(
            (com.lormevo.pebble.api.controller.CnpTransactionController) params[0]
        );
    }
}
