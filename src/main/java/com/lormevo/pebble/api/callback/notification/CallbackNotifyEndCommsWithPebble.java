/*
 * Calls the listener's notifyEndCommsWithPebble with five parameters in this order: Short, Short,
 * String, CommandResult, Short; each Short must arrive boxed as Short, or the cast fails inside
 * run.
 */
package com.lormevo.pebble.api.callback.notification;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.callback.CallbackRunnable;
import com.lormevo.pebble.command.CommandResult;

public class CallbackNotifyEndCommsWithPebble extends CallbackRunnable<NotificationListener> {
	public CallbackNotifyEndCommsWithPebble() {
		super("notifyEndCommsWithPebble");
	}

	@Override
	public void action(NotificationListener callbackListener, Object... parameters) {
		callbackListener.notifyEndCommsWithPebble((Short) parameters[0], (Short) parameters[1], (String) parameters[2], (CommandResult) parameters[3], (Short) parameters[4]);
	}
}
