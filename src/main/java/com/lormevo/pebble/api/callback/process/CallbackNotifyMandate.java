/*
 * Forwards a callback to MandateLookupListener.notifyMandate, which is also the name given to the
 * base class. The first parameter is cast to Mandate, and an entry of another type throws
 * ClassCastException.
 */
package com.lormevo.pebble.api.callback.process;

import com.lormevo.pebble.api.MandateLookupListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyMandate extends CallbackRunnable<MandateLookupListener> {
    public CallbackNotifyMandate() {
        super("notifyMandate");
    }

    @Override
    public void action(
        MandateLookupListener object,
        Object... params
    ) {
        object.notifyMandate(
            (com.lormevo.pebble.api.bean.Mandate) params[0]
        );
    }
}
