/*
 * Calls the listener's alertFirmwareUpdateRequired with no arguments; any parameters given to the
 * executor are only logged, never passed on.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackAlertFirmwareUpdateRequired extends CallbackRunnable<NotificationListener> {
	public CallbackAlertFirmwareUpdateRequired() {
		super("alertFirmwareUpdateRequired");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.alertFirmwareUpdateRequired();
	}
}
