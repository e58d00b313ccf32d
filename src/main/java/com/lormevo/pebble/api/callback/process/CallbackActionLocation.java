/*
 * Forwards a generic callback to TransactionMetadataListener.actionLocation with params[0] cast to
 * CoordinatesController; an empty params array throws ArrayIndexOutOfBoundsException before the
 * listener is reached.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.TransactionMetadataListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionLocation extends CallbackRunnable<TransactionMetadataListener> {
    public CallbackActionLocation() {
        super("actionLocation");
    }

    @Override
    public void action(
        TransactionMetadataListener object,
        Object... params
    ) {
        object.actionLocation(
            (com.lormevo.pebble.api.controller.CoordinatesController) params[0]
        );
    }
}
