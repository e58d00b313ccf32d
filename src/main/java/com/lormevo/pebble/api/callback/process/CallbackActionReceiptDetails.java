/*
 * Forwards a generic callback to ReceiptListener.actionReceiptDetails with params[0] cast to
 * ReceiptController; it targets the same ReceiptListener type as the send receipt callback.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.ReceiptListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionReceiptDetails extends CallbackRunnable<ReceiptListener> {
    public CallbackActionReceiptDetails() {
        super("actionReceiptDetails");
    }

    @Override
    public void action(
        ReceiptListener object,
        Object... params
    ) {
        object.actionReceiptDetails(
            (com.lormevo.pebble.api.controller.ReceiptController) params[0]
        );
    }
}
