/*
 * Calls the listener's alertFirmwareRequireReboot with no arguments; any parameters given to the
 * executor are only logged, never passed on.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackAlertFirmwareRequireReboot extends CallbackRunnable<NotificationListener> {
	public CallbackAlertFirmwareRequireReboot() {
		super("alertFirmwareRequireReboot");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.alertFirmwareRequireReboot();
	}
}
