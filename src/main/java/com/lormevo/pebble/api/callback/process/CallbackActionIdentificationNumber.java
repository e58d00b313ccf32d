/*
 * Forwards a generic callback to CardInquiryListener.actionClientIdentificationNumber with
 * params[0] cast to IdPassportController; the name passed to the superclass,
 * actionIdentificationNumber, differs from the listener method that is actually called.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardInquiryListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionIdentificationNumber extends CallbackRunnable<CardInquiryListener> {
    public CallbackActionIdentificationNumber() {
        super("actionIdentificationNumber");
    }

    @Override
    public void action(
        CardInquiryListener object,
        Object... params
    ) {
        object.actionClientIdentificationNumber(
            (com.lormevo.pebble.api.controller.IdPassportController) params[0]
        );
    }
}
