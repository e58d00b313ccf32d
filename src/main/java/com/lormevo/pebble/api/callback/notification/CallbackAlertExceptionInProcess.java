/*
 * Calls the listener's alertExceptionInProcess with parameters[0] as a String and parameters[1] as
 * a Throwable; a short array throws, and run reports it.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackAlertExceptionInProcess extends CallbackRunnable<NotificationListener> {
	public CallbackAlertExceptionInProcess() {
		super("alertExceptionInProcess");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.alertExceptionInProcess((String) parameters[0], (Throwable) parameters[1]);
	}
}
