/*
 * Forwards a callback to CardTransactionListener.alertPinEntryLimit, which is also the name given
 * to the base class. The listener call takes no arguments, so params are never read.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackAlertPinEntryLimit extends CallbackRunnable<CardTransactionListener> {
    public CallbackAlertPinEntryLimit() {
        super("alertPinEntryLimit");
    }

    @Override
    public void action(
        CardTransactionListener object,
        Object... params
    ) {
        object.alertPinEntryLimit();
    }
}
