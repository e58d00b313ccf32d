/*
 * Forwards a generic callback to NotificationListener.notifyProcessStarted, casting params[0] to
 * String; a non-String first element throws ClassCastException and a null one is passed on as
 * null.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyProcessStarted extends CallbackRunnable<NotificationListener> {
    public CallbackNotifyProcessStarted() {
        super("notifyProcessStarted");
    }

    @Override
    public void action(
        NotificationListener object,
        Object... params
    ) {
        object.notifyProcessStarted(
            (java.lang.String) params[0]
        );
    }
}
