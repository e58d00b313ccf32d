/*
 * Calls the listener's actionRetrieveConfiguration with parameters[0] as a String and
 * parameters[1] as a StringController; a wrong type or a short array throws, and run reports it.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;
import com.lormevo.pebble.api.controller.StringController;

public class CallbackActionRetrieveConfiguration extends CallbackRunnable<NotificationListener> {
	public CallbackActionRetrieveConfiguration() {
		super("actionRetrieveConfiguration");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.actionRetrieveConfiguration((String) parameters[0], (StringController) parameters[1]);
	}
}
