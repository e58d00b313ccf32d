/*
 * Runs callbacks one after another on a queue-driven thread, which init submits to the injected
 * ExecutorService, and reuses callback objects per class. execute(class, listener, params) takes a
 * pooled instance from getInstance or creates one, sets the listener, notification listener and
 * parameters, and hands it to the inherited queue. After it runs, afterExecution puts it back in
 * its class's pool. Injection must happen before init so executorService is set, and destroy stops
 * the loop.
 */
package com.lormevo.pebble.api.callback;

import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.thread.ApiRunnable;
import com.lormevo.pebble.api.thread.QueueRunnable;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

public class DefaultCallbackExecutor<CL> extends QueueRunnable<CallbackRunnable> implements CallbackExecutor<CL> {

	private static final Logger log = LogFactory.getLogger(DefaultCallbackExecutor.class);
	@Inject ExecutorService executorService;
	private NotificationListener notificationListener;
	/**
	 * One reuse pool per callback class; a pooled instance keeps its previous listener and
	 * parameters until the next execute overwrites them.
	 */
	private final Map<Class<? extends CallbackRunnable>, Queue<CallbackRunnable>> callbacks = new ConcurrentHashMap<>();

	@Inject
	public DefaultCallbackExecutor() {
		super("CallbackExecutor");
	}

	@Override
	public void setNotificationListener(NotificationListener notificationListener) {
		this.notificationListener = notificationListener;
	}

	@Override
	public void init() throws PebbleApiException {
		// Starts the queue loop on the executor; a null executorService here means injection was
		// skipped.
		executorService.execute(this);
	}

	@Override
	public boolean isInitiated() {
		// Initiated and destroyed both mirror the queue loop's running state, so a stopped
		// executor reports destroyed.
		return isRunning();
	}

	@Override
	public void destroy() throws PebbleApiException {
		stop();
	}

	@Override
	public boolean isDestroyed() {
		return !isRunning();
	}
	
	@Override
	public void beforeExecute() {
		// Callbacks run at the highest thread priority
		getExecutionThread().setPriority(Thread.MAX_PRIORITY);
	}
	
	
	@Override
	public <C extends CallbackRunnable> void execute(Class<C> callbackClass, CL callbackListener, Object... parameters) {
		CallbackRunnable callback = getInstance(callbackClass);
		callback.setCallbackListener(callbackListener);
		callback.setNotificationListener(notificationListener);
		callback.setParameters(parameters);
		execute(callback); // calls QueueRunnable.execute
	}

	@SuppressWarnings("unchecked")
	private <C extends CallbackRunnable> C getInstance(Class<C> callbackClass) {
		Queue<CallbackRunnable> callbackQueue;
		// The synchronized block stops two threads from each creating a pool for the same class,
		// which would let one put replace the other.
		synchronized (callbacks) {
			callbackQueue = callbacks.get(callbackClass);
			if (callbackQueue == null) {
				callbackQueue = new ConcurrentLinkedQueue<>();
				callbacks.put(callbackClass, callbackQueue);
			}
		}
		
		// poll returns null when the pool is empty, as on the first use of a class or when every
		// instance is still queued, and a new one is created.
		CallbackRunnable callback = callbackQueue.poll();
		if (callback == null) {
			try {
				// Creation needs an accessible no-argument constructor; any reflective failure is
				// wrapped in PebbleApiException.
				callback = callbackClass.newInstance();
			} catch(Exception e) {
				throw new PebbleApiException(e);
			}
		}
		return (C) callback;
	}

	@Override
	protected void afterExecution(CallbackRunnable callbackRunnable) {
		// The pool exists for callbacks obtained through getInstance, which created it before the
		// callback was queued.
		Queue<CallbackRunnable> callbackQueue = callbacks.get(callbackRunnable.getClass());
		callbackQueue.add(callbackRunnable);
	}
	
}
