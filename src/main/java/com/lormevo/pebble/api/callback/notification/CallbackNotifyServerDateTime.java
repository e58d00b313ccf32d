/*
 * Forwards a generic callback to notifyServerDateTime with params[0] cast to java.util.Date, so a
 * subclass such as java.sql.Timestamp is accepted while any other type throws ClassCastException.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyServerDateTime extends CallbackRunnable<NotificationListener> {
    public CallbackNotifyServerDateTime() {
        super("notifyServerDateTime");
    }

    @Override
    public void action(
        NotificationListener object,
        Object... params
    ) {
        object.notifyServerDateTime(
            (java.util.Date) params[0]
        );
    }
}
