/*
 * Forwards a generic callback to TransactionHistoryListener.actionTransactionSearchCriteria with
 * params[0] cast to TransactionSearchCriteriaController; a first element of another type throws
 * ClassCastException before the listener runs.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.TransactionHistoryListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionTransactionSearchCriteria extends CallbackRunnable<TransactionHistoryListener> {
    public CallbackActionTransactionSearchCriteria() {
        super("actionTransactionSearchCriteria");
    }

    @Override
    public void action(
        TransactionHistoryListener object,
        Object... params
    ) {
        object.actionTransactionSearchCriteria(
            (com.lormevo.pebble.api.controller.TransactionSearchCriteriaController) params[0]
        );
    }
}
