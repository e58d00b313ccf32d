/*
 * Forwards a callback to CardTransactionListener.alertCardNotAccepted, which is also the name
 * given to the base class. It passes the first parameter cast to String, and a null entry passes
 * through the cast unchanged.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardTransactionListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackAlertCardNotAccepted extends CallbackRunnable<CardTransactionListener> {
    public CallbackAlertCardNotAccepted() {
        super("alertCardNotAccepted");
    }

    @Override
    public void action(
        CardTransactionListener object,
        Object... params
    ) {
        // params[0] is the card application label, which may be null.
        object.alertCardNotAccepted(
            (String) params[0]
        );
    }
}
