/*
 * Calls the listener's actionStoreConfiguration with parameters[0] and parameters[1], both cast to
 * String; fewer than two parameters throws an index error inside run.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackActionStoreConfiguration extends CallbackRunnable<NotificationListener> {
	public CallbackActionStoreConfiguration() {
		super("actionStoreConfiguration");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.actionStoreConfiguration((String) parameters[0], (String) parameters[1]);
	}
}
