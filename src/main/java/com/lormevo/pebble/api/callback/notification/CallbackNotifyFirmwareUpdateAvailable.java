/*
 * Calls the listener's notifyFirmwareUpdateAvailable with parameters[0] as a String and
 * parameters[1] as a java.util.Date; a short array throws, and run reports it.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

import java.util.Date;

public class CallbackNotifyFirmwareUpdateAvailable extends CallbackRunnable<NotificationListener> {
	public CallbackNotifyFirmwareUpdateAvailable() {
		super("notifyFirmwareUpdateAvailable");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.notifyFirmwareUpdateAvailable((String) parameters[0], (Date) parameters[1]);
	}
}
