/*
 * Forwards a generic callback to TransactionMetadataListener.actionCustomerName with params[0]
 * cast to StringController; unlike the card callbacks, it needs a TransactionMetadataListener
 * instance as its target.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.TransactionMetadataListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionCustomerName extends CallbackRunnable<TransactionMetadataListener> {
    public CallbackActionCustomerName() {
        super("actionCustomerName");
    }

    @Override
    public void action(
        TransactionMetadataListener object,
        Object... params
    ) {
        object.actionCustomerName(
            (com.lormevo.pebble.api.controller.StringController) params[0]
        );
    }
}
