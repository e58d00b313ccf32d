/*
 * Forwards a generic callback to notifyStartCommsTestingWithPebble with no arguments; params is
 * never read, so an empty array, or one of any length or content, is accepted.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyStartCommsTestingWithPebble extends CallbackRunnable<NotificationListener> {
    public CallbackNotifyStartCommsTestingWithPebble() {
        super("notifyStartCommsTestingWithPebble");
    }

    @Override
    public void action(
        NotificationListener object,
        Object... params
    ) {
        object.notifyStartCommsTestingWithPebble(
        );
    }
}
