/*
 * Forwards a callback to CardQueryListener.notifyCardNotWhitelisted, which is also the name given
 * to the base class. The listener call takes no arguments, so params are never read.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CardQueryListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyCardNotWhitelisted extends CallbackRunnable<CardQueryListener> {
    public CallbackNotifyCardNotWhitelisted() {
        super("notifyCardNotWhitelisted");
    }

    @Override
    public void action(
        CardQueryListener object,
        Object... params
    ) {
        object.notifyCardNotWhitelisted();
    }
}
