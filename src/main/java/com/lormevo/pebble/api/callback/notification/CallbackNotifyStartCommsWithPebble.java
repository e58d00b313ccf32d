/*
 * Forwards a generic callback to notifyStartCommsWithPebble, unpacking params by position as
 * Short, Short, String; a String in either Short slot, or a Short in the last, throws
 * ClassCastException.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyStartCommsWithPebble extends CallbackRunnable<NotificationListener> {
    public CallbackNotifyStartCommsWithPebble() {
        super("notifyStartCommsWithPebble");
    }

    @Override
    public void action(
        NotificationListener object,
        Object... params
    ) {
        object.notifyStartCommsWithPebble(
            (java.lang.Short) params[0]
        ,
            (java.lang.Short) params[1]
        ,
            (java.lang.String) params[2]
        );
    }
}
