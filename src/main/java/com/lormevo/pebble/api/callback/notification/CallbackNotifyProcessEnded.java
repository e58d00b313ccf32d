/*
 * Calls the listener's notifyProcessEnded with parameters[0] cast to String; an empty parameter
 * array throws an index error inside run.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyProcessEnded extends CallbackRunnable<NotificationListener> {
	public CallbackNotifyProcessEnded() {
		super("notifyProcessEnded");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.notifyProcessEnded((String) parameters[0]);
	}
}
