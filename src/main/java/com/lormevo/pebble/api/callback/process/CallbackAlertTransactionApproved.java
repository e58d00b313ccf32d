/*
 * Forwards a callback to TransactionListener.alertTransactionApproved, which is also the name
 * given to the base class. The first parameter is cast to TransactionSummary, and an entry of
 * another type throws ClassCastException.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.TransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackAlertTransactionApproved extends CallbackRunnable<TransactionListener> {
    public CallbackAlertTransactionApproved() {
        super("alertTransactionApproved");
    }

    @Override
    public void action(
        TransactionListener object,
        Object... params
    ) {
        object.alertTransactionApproved(
            (com.lormevo.pebble.api.bean.TransactionSummary) params[0]
        );
    }
}
