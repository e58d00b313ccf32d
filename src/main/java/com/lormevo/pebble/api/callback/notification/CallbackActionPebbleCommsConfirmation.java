/*
 * Calls the listener's actionPebbleCommsConfirmation with parameters[0] as a String and
 * parameters[1] as a BooleanController; a wrong type or a short array throws, and run reports it.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;
import com.lormevo.pebble.api.controller.BooleanController;

public class CallbackActionPebbleCommsConfirmation extends CallbackRunnable<NotificationListener> {
	public CallbackActionPebbleCommsConfirmation() {
		super("actionPebbleCommsConfirmation");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.actionPebbleCommsConfirmation((String) parameters[0], (BooleanController) parameters[1]);
	}
}
