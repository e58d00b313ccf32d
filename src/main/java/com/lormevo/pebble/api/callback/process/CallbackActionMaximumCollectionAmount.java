/*
 * Forwards a generic callback to CardInquiryListener.actionMaximumCollectionAmount with params[0]
 * cast to AmountController, the same controller type used for the collection amount callback.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardInquiryListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionMaximumCollectionAmount extends CallbackRunnable<CardInquiryListener> {
    public CallbackActionMaximumCollectionAmount() {
        super("actionMaximumCollectionAmount");
    }

    @Override
    public void action(
        CardInquiryListener object,
        Object... params
    ) {
        object.actionMaximumCollectionAmount(
            (com.lormevo.pebble.api.controller.AmountController) params[0]
        );
    }
}
