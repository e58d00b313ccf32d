/*
 * Calls the listener's alertCommsError with parameters[0] cast to CommsError; any extra parameters
 * are ignored, and a wrong type throws inside run.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;
import com.lormevo.pebble.api.controller.CommsError;

public class CallbackAlertCommsError extends CallbackRunnable<NotificationListener> {
	public CallbackAlertCommsError() {
		super("alertCommsError");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.alertCommsError((CommsError) parameters[0]);
	}
}
