/*
 * Calls the listener's criticalDeviceInvalid with parameters[0] cast to String; an empty parameter
 * array throws an index error inside run.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackCriticalDeviceInvalid extends CallbackRunnable<NotificationListener> {
	public CallbackCriticalDeviceInvalid() {
		super("criticalDeviceInvalid");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.criticalDeviceInvalid((String) parameters[0]);
	}
}
