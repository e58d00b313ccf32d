package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardQueryListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyCardData extends CallbackRunnable<CardQueryListener> {
    public CallbackNotifyCardData() {
        super("notifyCardData");
    }

    @Override
    public void action(
        CardQueryListener object,
        Object... params
    ) {
        // params are the PAN, PAN sequence number and expiry date, in that order.
        object.notifyCardData(
            (String) params[0],
            (String) params[1],
            (String) params[2]
        );
    }
}
