/*
 * Calls the listener's notifyHttpConnectionRetry with parameters[0] cast to Information; any extra
 * parameters are ignored, and a wrong type throws inside run.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;
import com.lormevo.pebble.api.controller.Information;

public class CallbackNotifyHttpConnectionRetry extends CallbackRunnable<NotificationListener> {
	public CallbackNotifyHttpConnectionRetry() {
		super("notifyHttpConnectionRetry");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.notifyHttpConnectionRetry((Information) parameters[0]);
	}
}
