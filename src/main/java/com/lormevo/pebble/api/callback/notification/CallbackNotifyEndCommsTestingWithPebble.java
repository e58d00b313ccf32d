/*
 * Calls the listener's notifyEndCommsTestingWithPebble with no arguments; any parameters given to
 * the executor are only logged, never passed on.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyEndCommsTestingWithPebble extends CallbackRunnable<NotificationListener> {
	public CallbackNotifyEndCommsTestingWithPebble() {
		super("notifyEndCommsTestingWithPebble");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.notifyEndCommsTestingWithPebble();
	}
}
