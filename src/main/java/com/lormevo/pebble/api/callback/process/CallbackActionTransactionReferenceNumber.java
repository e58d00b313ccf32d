/*
 * Forwards a generic callback to TransactionMetadataListener.actionTransactionReferenceNumber with
 * params[0] cast to StringController; a null first element reaches the listener as null.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.TransactionMetadataListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionTransactionReferenceNumber extends CallbackRunnable<TransactionMetadataListener> {
    public CallbackActionTransactionReferenceNumber() {
        super("actionTransactionReferenceNumber");
    }

    @Override
    public void action(
        TransactionMetadataListener object,
        Object... params
    ) {
        object.actionTransactionReferenceNumber(
            (com.lormevo.pebble.api.controller.StringController) params[0]
        );
    }
}
