/*
 * Forwards a callback to ReceiptListener.notifyReceiptSend, which is also the name given to the
 * base class. The first parameter is cast to String and handed on as the receipt recipient.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.ReceiptListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyReceiptSend extends CallbackRunnable<ReceiptListener> {
    public CallbackNotifyReceiptSend() {
        super("notifyReceiptSend");
    }

    @Override
    public void action(
        ReceiptListener object,
        Object... params
    ) {
        object.notifyReceiptSend(
            (String) params[0]
        );
    }
}
