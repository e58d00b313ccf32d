/*
 * Forwards a generic callback to notifyStartCommsWithServer with params[0] cast to String; the
 * superclass receives the same name as the listener method that the action calls.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyStartCommsWithServer extends CallbackRunnable<NotificationListener> {
    public CallbackNotifyStartCommsWithServer() {
        super("notifyStartCommsWithServer");
    }

    @Override
    public void action(
        NotificationListener object,
        Object... params
    ) {
        object.notifyStartCommsWithServer(
            (java.lang.String) params[0]
        );
    }
}
