/*
 * Contract for running listener callbacks on an executor: set the notification listener, then
 * queue either a ready CallbackRunnable or one built from a callback class, a listener and
 * parameters.
 */
package com.lormevo.pebble.api.callback;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.factory.InitAndDestroy;

public interface CallbackExecutor<CL> extends InitAndDestroy {
	void setNotificationListener(NotificationListener notificationListener);
	void execute(CallbackRunnable callback);
	<C extends CallbackRunnable> void execute(Class<C> callbackClass, CL callback, Object... parameters);
}
