/*
 * Calls the listener's alertServerError with parameters[0] as an ErrorType and parameters[1]
 * through [3] as Strings, so it needs at least four parameters in that order.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;
import com.lormevo.pebble.api.comms.error.ErrorType;

public class CallbackAlertServerError extends CallbackRunnable<NotificationListener> {
	public CallbackAlertServerError() {
		super("alertServerError");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.alertServerError((ErrorType) parameters[0], (String) parameters[1], (String) parameters[2], (String) parameters[3]);
	}
}
