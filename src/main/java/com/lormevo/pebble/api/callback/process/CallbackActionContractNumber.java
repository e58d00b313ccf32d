/*
 * Forwards a generic callback to CardInquiryListener.actionContractNumber with params[0] cast to
 * StringController; a null first element reaches the listener as null, because casting null never
 * fails.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardInquiryListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionContractNumber extends CallbackRunnable<CardInquiryListener> {
    public CallbackActionContractNumber() {
        super("actionContractNumber");
    }

    @Override
    public void action(
        CardInquiryListener object,
        Object... params
    ) {
        object.actionContractNumber(
            (com.lormevo.pebble.api.controller.StringController) params[0]
        );
    }
}
