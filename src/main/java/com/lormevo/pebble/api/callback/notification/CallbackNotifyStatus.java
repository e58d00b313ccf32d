/*
 * Forwards a generic callback to notifyStatus with params[0] cast to the api Status type; a null
 * first element is passed on to the listener as null.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyStatus extends CallbackRunnable<NotificationListener> {
    public CallbackNotifyStatus() {
        super("notifyStatus");
    }

    @Override
    public void action(
        NotificationListener object,
        Object... params
    ) {
        object.notifyStatus(
            (com.lormevo.pebble.api.Status) params[0]
        );
    }
}
