package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.ReceiptListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyReceiptData extends CallbackRunnable<ReceiptListener> {
    public CallbackNotifyReceiptData() {
        super("notifyReceiptData");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void action(
        ReceiptListener object,
        Object... params
    ) {
        // params[0] is the receipt data; the unchecked cast is not verified until the listener reads it.
        object.notifyReceiptData(
            (java.util.Map<String, String>) params[0]
        );
    }
}
