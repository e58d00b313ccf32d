/*
 * Forwards a callback to TransactionHistoryListener.notifyTransactionHistory, which is also the
 * name given to the base class. The first parameter is passed as the page of transactions and the
 * second as the total.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.TransactionHistoryListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyTransactionHistory extends CallbackRunnable<TransactionHistoryListener> {
    public CallbackNotifyTransactionHistory() {
        super("notifyTransactionHistory");
    }

    /**
     * The list cast is unchecked, so wrong element types surface only when the listener reads
     * them, and a null total throws NullPointerException on unboxing.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void action(
        TransactionHistoryListener object,
        Object... params
    ) {
        // params[1] is the boxed total, which is unboxed for the listener.
        object.notifyTransactionHistory(
            (java.util.List<com.lormevo.pebble.api.bean.TransactionHistory>) params[0],
            (Integer) params[1]
        );
    }
}
