/*
 * Forwards a generic callback to TransactionMetadataListener.actionInvoiceNumber with params[0]
 * cast to StringController; any remaining elements are never read, and a null first element is
 * passed on unchanged.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.TransactionMetadataListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionInvoiceNumber extends CallbackRunnable<TransactionMetadataListener> {
    public CallbackActionInvoiceNumber() {
        super("actionInvoiceNumber");
    }

    @Override
    public void action(
        TransactionMetadataListener object,
        Object... params
    ) {
        object.actionInvoiceNumber(
            (com.lormevo.pebble.api.controller.StringController) params[0]
        );
    }
}
