/*
 * Forwards a callback to CryptoTokenListener.notifyCryptoToken, which is also the name given to
 * the base class. The first parameter is cast to CryptoToken, and an entry of another type throws
 * ClassCastException.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.CryptoTokenListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyCryptoToken extends CallbackRunnable<CryptoTokenListener> {
    public CallbackNotifyCryptoToken() {
        super("notifyCryptoToken");
    }

    @Override
    public void action(
        CryptoTokenListener object,
        Object... params
    ) {
        object.notifyCryptoToken(
            (com.lormevo.pebble.api.bean.CryptoToken) params[0]
        );
    }
}
