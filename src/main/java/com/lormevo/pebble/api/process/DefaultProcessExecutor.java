package com.lormevo.pebble.api.process;

import com.lormevo.pebble.api.Configuration;
import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.StateManager;
import com.lormevo.pebble.api.logging.LogFactory;
import com.lormevo.pebble.api.logging.Logger;
import com.lormevo.pebble.api.thread.QueueRunnable;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

/**
 * Runs the processes one at a time, in the order they are given, on its own queue thread. A
 * priority process (a disconnect or comms swap) drops the processes still waiting and cancels the
 * running one, so it runs next.
 */
public class DefaultProcessExecutor extends QueueRunnable<Process> implements ProcessExecutor {

	private static final Logger log = LogFactory.getLogger(DefaultProcessExecutor.class);
	@Inject ExecutorService executorService;
	@Inject Configuration configuration;
	@Inject StateManager stateManager;
	private volatile Process currentProcess;

	@Inject
	public DefaultProcessExecutor() {
		super("ProcessExecutor");
	}

	@Override
	public void init() throws PebbleApiException {
		// executorService is field-injected, so init must come after injection.
		executorService.execute(this);
	}

	@Override
	public boolean isInitiated() {
		return isRunning();
	}

	/**
	 * The processes already queued still run before the queue thread ends.
	 */
	@Override
	public void destroy() throws PebbleApiException {
		stop();
	}

	@Override
	public boolean isDestroyed() {
		return !isRunning();
	}

	@Override
	public Process getCurrentProcess() {
		return currentProcess;
	}

	/**
	 * Runs under the queue lock, as the process is queued.
	 */
	@Override
	protected Process beforeQueueOffer(Process process) {
		Process running = currentProcess;
		if (process.isPriorityProcess()) {
			log.log("Priority process {}, clearing the queue", process.getName());
			clearExecutionQueue();
			if (running != null && !running.isCompleted()) {
				running.cancel();
			}
		} else if (running != null) {
			stateManager.notifyProcessBusy(running.getName(), process.getName());
		}
		return process;
	}

	@Override
	protected void beforeExecution(Process process) {
		currentProcess = process;
		stateManager.notifyCurrentProcess(process);
	}

	@Override
	protected void afterExecution(Process process) {
		currentProcess = null;
		stateManager.notifyProcessEnded(process.getName());
	}
}
