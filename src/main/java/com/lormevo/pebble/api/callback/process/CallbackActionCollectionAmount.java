/*
 * Forwards a generic callback to CardInquiryListener.actionCollectionAmount with params[0] cast to
 * AmountController; only the first element is read, so any extra elements are ignored.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardInquiryListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionCollectionAmount extends CallbackRunnable<CardInquiryListener> {
    public CallbackActionCollectionAmount() {
        super("actionCollectionAmount");
    }

    @Override
    public void action(
        CardInquiryListener object,
        Object... params
    ) {
        object.actionCollectionAmount(
            (com.lormevo.pebble.api.controller.AmountController) params[0]
        );
    }
}
