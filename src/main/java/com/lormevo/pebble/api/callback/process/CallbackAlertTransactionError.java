/*
 * Forwards a callback to TransactionListener.alertTransactionError, which is also the name given
 * to the base class. The first parameter is cast to String and handed on as the error message.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.TransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackAlertTransactionError extends CallbackRunnable<TransactionListener> {
    public CallbackAlertTransactionError() {
        super("alertTransactionError");
    }

    @Override
    public void action(
        TransactionListener object,
        Object... params
    ) {
        object.alertTransactionError(
            (String) params[0]
        );
    }
}
