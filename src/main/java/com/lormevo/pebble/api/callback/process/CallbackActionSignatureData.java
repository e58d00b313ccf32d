/*
 * Forwards a generic callback to CardTransactionListener.actionSignatureData with params[0] cast
 * to SignatureController; a null listener argument throws NullPointerException when the method is
 * called on it.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionSignatureData extends CallbackRunnable<CardTransactionListener> {
    public CallbackActionSignatureData() {
        super("actionSignatureData");
    }

    @Override
    public void action(
        CardTransactionListener object,
        Object... params
    ) {
        object.actionSignatureData(
            (com.lormevo.pebble.api.controller.SignatureController) params[0]
        );
    }
}
