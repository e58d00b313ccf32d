/*
 * Calls the listener's alertBatteryLow with no arguments; any parameters given to the executor are
 * only logged, never passed on.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackAlertBatteryLow extends CallbackRunnable<NotificationListener> {
	public CallbackAlertBatteryLow() {
		super("alertBatteryLow");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.alertBatteryLow();
	}
}
