/*
 * Forwards a generic callback to CardInquiryListener.actionAccountNumber, casting params[0] to
 * StringController; the listener receives the controller object itself rather than a plain string
 * value.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardInquiryListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionAccountNumber extends CallbackRunnable<CardInquiryListener> {
    public CallbackActionAccountNumber() {
        super("actionAccountNumber");
    }

    @Override
    public void action(
        CardInquiryListener object,
        Object... params
    ) {
        object.actionAccountNumber(
            (com.lormevo.pebble.api.controller.StringController) params[0]
        );
    }
}
