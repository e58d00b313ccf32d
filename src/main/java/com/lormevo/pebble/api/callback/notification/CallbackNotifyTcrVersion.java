package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyTcrVersion extends CallbackRunnable<NotificationListener> {
    public CallbackNotifyTcrVersion() {
        super("notifyTcrVersion");
    }

    @Override
    public void action(
        NotificationListener object,
        Object... params
    ) {
        // params[0] must be com.lormevo.pebble.TcrVersion, a different package from the api
        // types; other types throw ClassCastException.
        object.notifyTcrVersion(
            (com.lormevo.pebble.TcrVersion) params[0]
        );
    }
}
