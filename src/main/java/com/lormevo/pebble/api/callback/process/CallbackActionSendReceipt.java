/*
 * Forwards a generic callback to ReceiptListener.actionSendReceipt with params[0] cast to
 * BooleanController; only the first element is read, so extra elements are ignored.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.ReceiptListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionSendReceipt extends CallbackRunnable<ReceiptListener> {
    public CallbackActionSendReceipt() {
        super("actionSendReceipt");
    }

    @Override
    public void action(
        ReceiptListener object,
        Object... params
    ) {
        object.actionSendReceipt(
            (com.lormevo.pebble.api.controller.BooleanController) params[0]
        );
    }
}
