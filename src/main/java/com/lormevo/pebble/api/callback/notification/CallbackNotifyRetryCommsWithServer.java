/*
 * Forwards a generic callback to notifyRetryCommsWithServer with params[0] cast to String;
 * elements past the first are ignored, and an empty array throws ArrayIndexOutOfBoundsException.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyRetryCommsWithServer extends CallbackRunnable<NotificationListener> {
    public CallbackNotifyRetryCommsWithServer() {
        super("notifyRetryCommsWithServer");
    }

    @Override
    public void action(
        NotificationListener object,
        Object... params
    ) {
        object.notifyRetryCommsWithServer(
            (java.lang.String) params[0]
        );
    }
}
