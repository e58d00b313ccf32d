/*
 * Calls the listener's alertTimeoutOccurred with no arguments; any parameters given to the
 * executor are only logged, never passed on.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackAlertTimeoutOccurred extends CallbackRunnable<NotificationListener> {
	public CallbackAlertTimeoutOccurred() {
		super("alertTimeoutOccurred");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.alertTimeoutOccurred();
	}
}
