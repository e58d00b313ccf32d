/*
 * Calls the listener's notifyDevicePaired with parameters[0] cast to Boolean; a wrong type or an
 * empty array throws inside run.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyDevicePaired extends CallbackRunnable<NotificationListener> {
	public CallbackNotifyDevicePaired() {
		super("notifyDevicePaired");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.notifyDevicePaired((Boolean) parameters[0]);
	}
}
