/*
 * Forwards a generic callback to MandateLookupListener.actionMandateReferenceNumber with params[0]
 * cast to StringController; a null first element is handed to the listener unchanged.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.MandateLookupListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionMandateReferenceNumber extends CallbackRunnable<MandateLookupListener> {
    public CallbackActionMandateReferenceNumber() {
        super("actionMandateReferenceNumber");
    }

    @Override
    public void action(
        MandateLookupListener object,
        Object... params
    ) {
        object.actionMandateReferenceNumber(
            (com.lormevo.pebble.api.controller.StringController) params[0]
        );
    }
}
