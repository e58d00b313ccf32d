/*
 * Calls the listener's alertDevicePairingFailed with parameters[0] cast to String; an empty
 * parameter array throws an index error inside run.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackAlertDevicePairingFailed extends CallbackRunnable<NotificationListener> {
	public CallbackAlertDevicePairingFailed() {
		super("alertDevicePairingFailed");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.alertDevicePairingFailed((String) parameters[0]);
	}
}
