/*
 * Calls the listener's actionTcrVersion with parameters[0] cast to TcrVersionController; any extra
 * parameters are ignored, and a wrong type throws inside run.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;
import com.lormevo.pebble.api.controller.TcrVersionController;

public class CallbackActionTcrVersion extends CallbackRunnable<NotificationListener> {
	public CallbackActionTcrVersion() {
		super("actionTcrVersion");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.actionTcrVersion((TcrVersionController) parameters[0]);
	}
}
