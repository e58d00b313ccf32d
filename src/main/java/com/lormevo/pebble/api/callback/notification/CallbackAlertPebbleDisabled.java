/*
 * Calls the listener's alertPebbleDisabled with parameters[0] cast to String; an empty parameter
 * array throws an index error inside run.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackAlertPebbleDisabled extends CallbackRunnable<NotificationListener> {
	public CallbackAlertPebbleDisabled() {
		super("alertPebbleDisabled");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.alertPebbleDisabled((String) parameters[0]);
	}
}
