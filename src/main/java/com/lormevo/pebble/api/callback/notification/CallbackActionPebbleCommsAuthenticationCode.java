/*
 * Calls the listener's actionPebbleCommsAuthenticationCode with parameters[0] cast to
 * StringController; any further parameters are ignored, and a wrong type or empty array throws
 * inside run.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;
import com.lormevo.pebble.api.controller.StringController;

public class CallbackActionPebbleCommsAuthenticationCode extends CallbackRunnable<NotificationListener> {
	public CallbackActionPebbleCommsAuthenticationCode() {
		super("actionPebbleCommsAuthenticationCode");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.actionPebbleCommsAuthenticationCode((StringController) parameters[0]);
	}
}
