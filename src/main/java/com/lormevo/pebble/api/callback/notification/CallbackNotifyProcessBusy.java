/*
 * Calls the listener's notifyProcessBusy with parameters[0] and parameters[1], both cast to
 * String; fewer than two parameters throws inside run.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyProcessBusy extends CallbackRunnable<NotificationListener> {
	public CallbackNotifyProcessBusy() {
		super("notifyProcessBusy");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.notifyProcessBusy((String) parameters[0], (String) parameters[1]);
	}
}
