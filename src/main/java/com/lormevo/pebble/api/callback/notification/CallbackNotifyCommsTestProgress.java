/*
 * Calls the listener's notifyCommsTestProgress with parameters[0] cast to Integer, so an int
 * argument must arrive boxed as Integer, not as another number type.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;

public class CallbackNotifyCommsTestProgress extends CallbackRunnable<NotificationListener> {
	public CallbackNotifyCommsTestProgress() {
		super("notifyCommsTestProgress");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.notifyCommsTestProgress((Integer) parameters[0]);
	}
}
