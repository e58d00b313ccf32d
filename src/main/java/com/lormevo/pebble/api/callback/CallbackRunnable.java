/*
 * Base for one callback invocation. The listener, the notification listener and the parameter
 * array are set first, then run logs the call and passes the listener and parameters to the
 * subclass's action. The notification listener hears about any RuntimeException thrown inside
 * action.
 */
package com.lormevo.pebble.api.callback;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.thread.ApiRunnable;

public abstract class CallbackRunnable<CL> extends ApiRunnable {

	private static final Logger log = LogFactory.getLogger(CallbackRunnable.class);
	private CL callbackListener;
	private NotificationListener notificationListener;
	private Object[] parameters;

	public CallbackRunnable(String name) {
		super(name);
	}

	public void setCallbackListener(CL callbackListener) {
		this.callbackListener = callbackListener;
	}

	public void setNotificationListener(NotificationListener notificationListener) {
		this.notificationListener = notificationListener;
	}

	public void setParameters(Object[] parameters) {
		this.parameters = parameters;
	}

	@Override
	public final void run() {
		// callbackListener must be set before run; its simple class name goes into both the log
		// line and any failure report.
		String callbackSimpleName = callbackListener.getClass().getSimpleName();
		try {
			// Parameters are logged as the whole array, so a null array is logged rather than
			// rejected here.
			log.log("{}.{}({})", callbackSimpleName, getName(), parameters);
			action(callbackListener, parameters);
		} catch(RuntimeException runtimeException) {
			// A RuntimeException from action, including a bad cast or index in a subclass, is
			// reported under the listener class name and callback name, then rethrown so the
			// executing thread still sees it.
			notificationListener.notifyExceptionInCallback(callbackSimpleName, getName(), runtimeException);
			throw runtimeException;
		}
	}
	
	public abstract void action(CL callbackListener, Object... parameters);

}
