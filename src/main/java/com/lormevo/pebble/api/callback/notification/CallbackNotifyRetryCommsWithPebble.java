/*
 * Forwards a generic callback to notifyRetryCommsWithPebble, casting params[0] and params[1] to
 * Short and params[2] to String in that order; fewer than three elements throws
 * ArrayIndexOutOfBoundsException.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyRetryCommsWithPebble extends CallbackRunnable<NotificationListener> {
    public CallbackNotifyRetryCommsWithPebble() {
        super("notifyRetryCommsWithPebble");
    }

    @Override
    public void action(
        NotificationListener object,
        Object... params
    ) {
        object.notifyRetryCommsWithPebble(
            (java.lang.Short) params[0]
        ,
            (java.lang.Short) params[1]
        ,
            (java.lang.String) params[2]
        );
    }
}
