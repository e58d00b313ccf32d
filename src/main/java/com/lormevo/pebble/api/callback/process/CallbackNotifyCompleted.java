/*
 * Forwards a callback to TransactionListener.notifyCompleted, which is also the name given to the
 * base class. The listener call takes no arguments, so params are never read.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.TransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyCompleted extends CallbackRunnable<TransactionListener> {
    public CallbackNotifyCompleted() {
        super("notifyCompleted");
    }

    @Override
    public void action(
        TransactionListener object,
        Object... params
    ) {
        object.notifyCompleted();
    }
}
