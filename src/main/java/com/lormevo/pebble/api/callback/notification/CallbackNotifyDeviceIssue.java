/*
 * Calls the listener's notifyDeviceIssue with parameters[0] cast to DeviceIssue; any extra
 * parameters are ignored, and a wrong type throws inside run.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;
import com.lormevo.pebble.api.controller.DeviceIssue;

public class CallbackNotifyDeviceIssue extends CallbackRunnable<NotificationListener> {
	public CallbackNotifyDeviceIssue() {
		super("notifyDeviceIssue");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.notifyDeviceIssue((DeviceIssue) parameters[0]);
	}
}
