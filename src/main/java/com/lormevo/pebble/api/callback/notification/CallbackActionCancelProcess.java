/*
 * Calls the listener's actionCancelProcess with parameters[0] as a String and parameters[1] as a
 * BooleanController; a wrong type or a short array throws, and run reports and rethrows it.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;
import com.lormevo.pebble.api.controller.BooleanController;

public class CallbackActionCancelProcess extends CallbackRunnable<NotificationListener> {
	public CallbackActionCancelProcess() {
		super("actionCancelProcess");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.actionCancelProcess((String) parameters[0], (BooleanController) parameters[1]);
	}
}
