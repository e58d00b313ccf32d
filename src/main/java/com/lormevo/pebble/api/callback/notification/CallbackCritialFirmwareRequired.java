/*
 * Calls the listener's critialFirmwareRequired with no arguments, using the name exactly as
 * spelled; parameters are only logged.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackCritialFirmwareRequired extends CallbackRunnable<NotificationListener> {
	public CallbackCritialFirmwareRequired() {
		super("critialFirmwareRequired");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.critialFirmwareRequired();
	}
}
