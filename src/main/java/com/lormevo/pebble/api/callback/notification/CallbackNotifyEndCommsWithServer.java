/*
 * Calls the listener's notifyEndCommsWithServer with parameters[0] cast to String; an empty
 * parameter array throws an index error inside run.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyEndCommsWithServer extends CallbackRunnable<NotificationListener> {
	public CallbackNotifyEndCommsWithServer() {
		super("notifyEndCommsWithServer");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.notifyEndCommsWithServer((String) parameters[0]);
	}
}
